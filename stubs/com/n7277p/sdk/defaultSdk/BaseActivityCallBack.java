/*
 * Stand-in for the game-SDK aggregator host's activity life-cycle callback, which can't be had
 * here: the host calls these on the game activity's resume, pause, stop and destroy; a channel
 * overrides the ones it needs.
 */
package com.n7277p.sdk.defaultSdk;

import android.app.Activity;

public abstract class BaseActivityCallBack {
    public abstract String getTag();

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
