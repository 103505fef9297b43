/*
 * Stand-in for the sign-in and billing SDK's ExitCallBack, which can't be had here: the answer to
 * the SDK's exit call (exit, cancel, or go on playing); the exit page uses it too.
 */
package com.quavizo.sdk.callback;

public interface ExitCallBack {
    void onExit();

    void onCancel();

    void onContinueGame();
}
