/*
 * Stand-in for the game-SDK aggregator host's entry point, which can't be had here: it holds the
 * channel params the host gives the channel and takes the channel's results (result codes, init,
 * login, logout, exit), logging each one and passing it to the listener the game sets.
 */
package com.n7277p.sdk.open;

import android.util.Log;

import java.util.Map;

public class N7277SDK {
    private static final String TAG = "N7277SDK";

    private static N7277SDK instance;

    private N7277Params params;
    private Listener listener;

    public interface Listener {
        void onResult(int code, String msg);

        void onInitResult(InitResult r);

        void onLoginResult(Map<String, String> data);

        void onLogout();

        void onExitResult();
    }

    public static synchronized N7277SDK getInstance() {
        if (instance == null) {
            instance = new N7277SDK();
        }
        return instance;
    }

    public void setParams(N7277Params params) {
        this.params = params;
    }

    public N7277Params getParams() {
        return params;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code=" + code + " msg=" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(InitResult r) {
        Log.d(TAG, "onInitResult " + r.getValue());
        if (listener != null) {
            listener.onInitResult(r);
        }
    }

    public void onLoginResult(Map<String, String> data) {
        Log.d(TAG, "onLoginResult " + data);
        if (listener != null) {
            listener.onLoginResult(data);
        }
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onExitResult() {
        Log.d(TAG, "onExitResult");
        if (listener != null) {
            listener.onExitResult();
        }
    }
}
