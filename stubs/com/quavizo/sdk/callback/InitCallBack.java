/*
 * Stand-in for the sign-in and billing SDK's InitCallBack, which can't be had here: the answer to
 * SDK init.
 */
package com.quavizo.sdk.callback;

public interface InitCallBack {
    void onInitFailure(String message);

    void onInitSuccess();

    void onInitWarning(String message);
}
