/*
 * Checks and requests the permission to draw over other apps. has treats every release before API
 * 23 as granted. request registers a one-shot lifecycle callback on the application and then opens
 * the system settings screen for this package; when the same activity next resumes, the callback
 * removes itself and tells the host what has returns at that moment.
 */
package _sg.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import _sg.host.GamePipHost;

/** The permission to draw over other apps, which the float window needs. */
public final class OverlayPermission {
    private OverlayPermission() {
    }

    public static boolean has(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system's overlay-permission screen; when the user is back in the activity, the
     * host hears whether it was granted.
     */
    public static void request(final Activity activity, final GamePipHost host) {
        final Application application = activity.getApplication();
        // Registered before startActivity, so the resume that follows the return from settings
        // cannot be missed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Resumes of any other activity are ignored.
                if (resumed == activity) {
                    // Unregisters before reporting, so the host hears the result once, even if it
                    // calls request again from its callback.
                    application.unregisterActivityLifecycleCallbacks(this);
                    host.onPipPermissionResult(has(activity));
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        // The package URI opens this app's own entry instead of the list of all apps.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
