/*
 * Keeps the Application in a static field and the last resumed activity behind a WeakReference
 * that lifecycle callbacks keep current. start registers those callbacks and installs
 * GmInstrumentation; calling it again with the same application returns at once, so both happen
 * once per application. Before start, application(), getContext() and getCurrentActivity() all
 * return null.
 */
package _sg.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ssy185.sdk.common.base.hook.GmInstrumentation;

import java.lang.ref.WeakReference;

/**
 * Holds the application and the activity in front. The host calls {@link #start} once at launch.
 */
public final class ActivityHolder {
    public static final ActivityHolder INSTANCE = new ActivityHolder();

    private static Application application;
    /**
     * Starts as an empty reference rather than null, so getCurrentActivity can always call get()
     * and simply returns null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private ActivityHolder() {
    }

    /**
     * The SDK's start: keeps the application, tracks the resumed activity and installs
     * GmInstrumentation.
     */
    public static void start(Application app) {
        // Compared by reference: a different Application object would register a second set of
        // callbacks.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; an older activity
                // destroyed after a newer one resumed leaves the newer one in place.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        GmInstrumentation.instance.install();
    }

    public static Application application() {
        return application;
    }

    /**
     * Instance method over the same static field, reached through INSTANCE.
     */
    public Context getContext() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
