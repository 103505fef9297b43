/*
 * Stand-in for the sign-in and billing SDK's InstructionCallBack, which can't be had here: the
 * answer to the instruction dialog shown before init.
 */
package com.quavizo.sdk.callback;

public interface InstructionCallBack {
    void onInstructionSuccess();

    void onInstructionCancel();

    void onInstructionFailure(String message);
}
