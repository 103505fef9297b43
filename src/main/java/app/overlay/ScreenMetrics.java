/*
 * Reads the full display size through the activity's window manager; getRealMetrics includes
 * system decorations such as the navigation bar. Each call fills new metrics, so width and height
 * read one after the other can differ if the screen rotates between them.
 */
package app.overlay;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen's size in pixels. */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static int width(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int height(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
