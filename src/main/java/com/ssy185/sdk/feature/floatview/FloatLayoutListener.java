package com.ssy185.sdk.feature.floatview;

import kotlin.jvm.functions.Function2;

/** Passes the float window root's new width and height on to the callback. */
public final class FloatLayoutListener {
    public final Function2 callback;

    public FloatLayoutListener(Function2 callback) {
        this.callback = callback;
    }

    public void onLayoutChanged(int width, int height) {
        callback.invoke(width, height);
    }
}
