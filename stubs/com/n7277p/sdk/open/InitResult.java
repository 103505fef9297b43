/*
 * Stand-in for the game-SDK aggregator host's init result, which can't be had here: it carries the
 * one flag the channel passes with onInitResult (BaTuSdk passes false after a successful init; the
 * host decides what the flag means).
 */
package com.n7277p.sdk.open;

public class InitResult {
    private final boolean value;

    public InitResult(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
