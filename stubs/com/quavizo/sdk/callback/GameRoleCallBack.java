/*
 * Stand-in for the sign-in and billing SDK's GameRoleCallBack, which can't be had here: the answer
 * to a role report.
 */
package com.quavizo.sdk.callback;

public interface GameRoleCallBack {
    void reFreshOk();

    void reFreshFailure(String msg);
}
