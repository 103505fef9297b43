/*
 * When run, asks its GamePipController to refresh the WebView's layout, passing the activity and
 * the reason "resize".
 */
package _sg.runnable;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import app.overlay.GamePipController;

/** Refreshes the web game's layout after the float window changed size. */
public final class ResizeRunnable implements Runnable {
    public final GamePipController owner;
    public final View view;
    public final Activity activity;
    public final int mode;

    public ResizeRunnable(GamePipController owner, View view, Activity activity, int mode) {
        this.owner = owner;
        this.view = view;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The view is cast to WebView here, so a view of any other type throws ClassCastException
        // when the runnable runs.
        owner.refreshWebViewLayout((WebView) view, activity, "resize");
    }
}
