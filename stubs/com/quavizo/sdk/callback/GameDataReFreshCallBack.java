/*
 * Stand-in for the sign-in and billing SDK's GameDataReFreshCallBack, which can't be had here: the
 * answer to a role-data refresh.
 */
package com.quavizo.sdk.callback;

public interface GameDataReFreshCallBack {
    void reFreshOk();

    void reFreshFailure(String msg);
}
