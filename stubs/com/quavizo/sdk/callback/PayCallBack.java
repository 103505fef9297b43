/*
 * Stand-in for the sign-in and billing SDK's PayCallBack, which can't be had here: the answer to a
 * payment.
 */
package com.quavizo.sdk.callback;

public interface PayCallBack {
    void onPaySuccess(String message);

    void onPayCancel();

    void onPayFailure(String message);
}
