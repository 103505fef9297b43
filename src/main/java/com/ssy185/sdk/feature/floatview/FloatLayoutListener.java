package com.ssy185.sdk.feature.floatview;

import _sg.t0.c;

/** Passes the float window root's new width and height on to the callback. */
public final class FloatLayoutListener {
    public final c callback;

    public FloatLayoutListener(c callback) {
        this.callback = callback;
    }

    public void onLayoutChanged(int width, int height) {
        callback.b(width, height);
    }
}
