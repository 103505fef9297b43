/*
 * A process-wide singleton that starts the VeMessageChannelClient with the stored activity and
 * registers itself as the channel's message handler. It then relays the channel's events to a
 * single MessageCallback. Each received text message is first added to a shared list, and only
 * then is the callback notified. Connection changes go into a static field. getInstance must run
 * before init, because init reads the static activity that the first constructor call sets.
 */
package com.quavizo.sdk.ui.cloudplug;

import android.app.Activity;
import android.util.Log;

import com.bytedance.vemsgchannel.api.IMessageHandler;
import com.bytedance.vemsgchannel.api.VeBinaryMessage;
import com.bytedance.vemsgchannel.api.VeMessage;
import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.bytedance.vemsgchannel.utils.DigestUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudPlugin implements  IMessageHandler {

    private static CloudPlugin instance;

    /**
     * Set only by the first getInstance call. Later calls that pass another Activity return the
     * existing instance and leave this field unchanged.
     */
    private static Activity activity;

    /**
     * Holds the last value reported through onConnectionStateChanged, and stays 0 until the first
     * report arrives.
     */
    public static int connectionState = 0;

    /**
     * Grows by one record for each received text message. Nothing in this class removes entries.
     */
    public List<MessageRecord> messages = new ArrayList<>();

    private MessageCallback callback;

    private CloudPlugin(Activity activity) {
        CloudPlugin.activity = activity;
    }

    public static CloudPlugin getInstance(Activity activity) {
        if (instance == null) {
            instance = new CloudPlugin(activity);
        }
        return instance;
    }

    public static boolean initialized = false;

    public static String statusText = "";

    
    public void init(final MessageCallback callback) {
        this.callback=callback;
        String packageName = activity.getPackageName(); // 包名
        // MD5 hex always gives 32 characters, so each package name maps to one fixed key.
        String appKey = DigestUtils.md5Hex(packageName); // 开发者的 AppKey，开发者需要根据自己情况生成此 AppKey

        try {
            // Passing this makes the overrides below receive the channel's events.
            VeMessageChannelClient.getInstance().init(activity, packageName, appKey, this);
        } catch (Exception e) {
        }



    }
    public boolean isCloudRuntime2() {
        return VeMessageChannelClient.getInstance().isCloudRuntime();
    }

    /**
     * Replaces whatever callback init stored, so the later of the two calls wins.
     */
    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitSuccess() {
        callback.onInitSuccess();
        Log.e("CloudVeGamePlug", "init onInitSuccess");
    }
    @Override
    public void onFailed(int i, String s) {
        callback.onFailed(i,s);
        Log.e("CloudVeGamePlug", "init onFailed: "+s+"---i--:"+i);

    }
    @Override
    public void onConnectionStateChanged(int i) {
        CloudPlugin.connectionState = i;
        Log.e("CloudVeGamePlug", "init onConnectionStateChanged: i--- "+i);
    }
    @Override
    public void onReceivedMessage(String s, VeMessage veMsgChannelMessage) {
        // MessageRecord is an inner class, so each record is bound to this plugin instance.
        MessageRecord message = new CloudPlugin.MessageRecord();
        message.setMessage(veMsgChannelMessage);
        // Records always start with the flag set to false, and this class never sets it to true.
        message.setFlag(false);
        messages.add(message);
        if (callback!=null){
            callback.onReceivedMessage(s,veMsgChannelMessage);
        }
    }
    @Override
    public void onSendResult(int i, String s) {
        if (callback!=null){
            callback.onSendResult(i,s);
        }
    }

    @Override
    public void onReceivedBinaryMessage(String s, VeBinaryMessage veBinaryMessage) {

    }

    /**
     * Implemented by the caller. Each method matches the handler override of the same name that
     * forwards to it.
     */
    public interface MessageCallback {
        void onInitSuccess();
        void onFailed(int i, String s);
        void onReceivedMessage(String s, VeMessage veMsgChannelMessage);
        void onSendResult(int i, String s);

    }

    public class MessageRecord {
        public VeMessage message;

        public boolean flag;

        public void setFlag(boolean b) {
            flag = b;
        }

        public void setMessage(VeMessage veMsgChannelMessage) {
            message = veMsgChannelMessage;
        }
    }
}
