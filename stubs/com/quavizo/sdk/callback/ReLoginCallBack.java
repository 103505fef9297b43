/*
 * Stand-in for the sign-in and billing SDK's ReLoginCallBack, which can't be had here: called when
 * the SDK side asks the game to sign in again.
 */
package com.quavizo.sdk.callback;

public interface ReLoginCallBack {
    void onReLogin();
}
