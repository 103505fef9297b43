package com.bytedance.vemsgchannel.api;

/**
 * Callbacks from the message-channel client. Message callbacks may arrive on a binder thread.
 */
public interface IMessageHandler {
    void onInitSuccess();

    void onFailed(int code, String message);

    void onConnectionStateChanged(int state);

    void onReceivedMessage(String type, VeMessage message);

    void onSendResult(int code, String mid);

    void onReceivedBinaryMessage(String type, VeBinaryMessage message);
}
