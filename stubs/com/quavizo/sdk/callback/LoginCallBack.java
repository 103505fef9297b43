/*
 * Stand-in for the sign-in and billing SDK's LoginCallBack, which can't be had here: the answer to
 * a sign-in; success gives user name, token, login type, uid and an extra string.
 */
package com.quavizo.sdk.callback;

public interface LoginCallBack {
    void onLoginSuccess(String userName, String token, int loginType, String uid, String extra);

    void onLoginCancel();

    void onLoginFailure(String message);
}
