/*
 * Stand-in for the cloud runtime's message-channel client, which can't be had here. It accepts an
 * app key that is the MD5 hex of the package name, reports the connection as made, and hands each
 * message that reaches its own IMsgChannelInterfaceV2.Stub on to the handler, so the runtime's
 * side is a plain binder call on getChannelBinder().
 */
package com.bytedance.vemsgchannel.api;

import android.content.Context;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bytedance.vemsgchannel.IMsgChannelInterfaceV2;
import com.bytedance.vemsgchannel.IStreamLockInterface;
import com.bytedance.vemsgchannel.utils.DigestUtils;

public class VeMessageChannelClient {
    private static final String TAG = "VeMessageChannelClient";

    public static final int STATE_CONNECTED = 2;
    public static final int ERROR_INVALID_KEY = 1001;

    private static VeMessageChannelClient instance;

    // Written by init on the caller's thread, read by the channel on binder threads.
    private volatile IMessageHandler handler;
    private volatile boolean connected;

    private final IMsgChannelInterfaceV2.Stub channel = new IMsgChannelInterfaceV2.Stub() {
        @Override
        public void onMessage(String mid, String type, String text) {
            IMessageHandler h = handler;
            if (h == null) {
                Log.w(TAG, "message " + mid + " dropped: init has not been called");
                return;
            }
            h.onReceivedMessage(type, new VeMessage(mid, type, text));
        }

        @Override
        public void onBinaryMessage(String mid, String type, String meta, VeBinaryMessage message) {
            IMessageHandler h = handler;
            if (h == null) {
                Log.w(TAG, "binary message " + mid + " dropped: init has not been called");
                return;
            }
            h.onReceivedBinaryMessage(type, message);
        }

        @Override
        public void onMemoryFileInputStream(String mid, int size, ParcelFileDescriptor fileDesc, IStreamLockInterface lock) {
            Log.i(TAG, "memory file stream " + mid + " (" + size + " bytes) ignored");
        }
    };

    private VeMessageChannelClient() {
    }

    public static synchronized VeMessageChannelClient getInstance() {
        if (instance == null) {
            instance = new VeMessageChannelClient();
        }
        return instance;
    }

    /**
     * The handler is kept whether or not the key is accepted. On success the client counts as
     * connected before the handler hears of it, so isCloudRuntime() is already true inside the
     * callbacks.
     */
    public void init(Context context, String packageName, String appKey, IMessageHandler handler) {
        this.handler = handler;
        if (packageName != null && appKey != null && appKey.equals(DigestUtils.md5Hex(packageName))) {
            connected = true;
            handler.onConnectionStateChanged(STATE_CONNECTED);
            handler.onInitSuccess();
        } else {
            connected = false;
            handler.onFailed(ERROR_INVALID_KEY, "invalid app key");
        }
    }

    public boolean isCloudRuntime() {
        return connected;
    }

    /** The binder the runtime's side calls to deliver messages. */
    public IBinder getChannelBinder() {
        return channel.asBinder();
    }
}
