package com.ssy185.sdk.common.base.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

import _sg.lifecycle.OnLifeCycleCall;

/**
 * Takes the place of the app's Instrumentation. Lifecycle calls go on to the original; when the
 * activity in picture-in-picture is paused or stopped, the game view is shown again so the game
 * keeps running in the small window.
 */
public class GmInstrumentation extends Instrumentation {
    public static final GmInstrumentation instance = new GmInstrumentation();

    /** Local class name of the activity whose game view is in the float window. */
    public String inPipActivity;
    public boolean isInitSuccess;
    public OnLifeCycleCall onLifeCycleCall;

    private Instrumentation original;

    /** Puts this instance into the ActivityThread in place of its Instrumentation. */
    public void install() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field field = threadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation current = (Instrumentation) field.get(thread);
            if (current != this) {
                original = current;
                field.set(thread, this);
            }
            isInitSuccess = true;
        } catch (Exception e) {
            isInitSuccess = false;
            Log.e("GmInstrumentation", "install failed", e);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        original.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        original.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        // Back in that activity, its game view is back too; a resume that enters again sets it anew.
        if (activity.getLocalClassName().equals(inPipActivity)) inPipActivity = null;
        original.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        original.callActivityOnPause(activity);
        showGameViewIfInPip(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        original.callActivityOnStop(activity);
        showGameViewIfInPip(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        original.callActivityOnDestroy(activity);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        original.finish(resultCode, results);
    }

    private void showGameViewIfInPip(Activity activity) {
        if (onLifeCycleCall != null && activity.getLocalClassName().equals(inPipActivity)) {
            onLifeCycleCall.showGameView();
        }
    }
}
