/*
 * Content-size callback for a GamePipController. When the watched view is a WebView, it logs the
 * new size and schedules a ResizeRunnable on the owner's main handler 120 ms later. An earlier
 * pending task is removed first and the new one stored in pendingResumeTask, so each change
 * replaces a task that has not run yet. Other view types are ignored.
 */
package app.overlay;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import _sg.runnable.ResizeRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ResizeLambda extends Lambda implements Function2 {
    public final Activity activity;
    public final GamePipController owner;
    public final View view;

    public ResizeLambda(GamePipController owner, View view, Activity activity) {
        super(2);
        this.owner = owner;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object width, Object height) {
        int contentWidth = ((Number) width).intValue();
        int contentHeight = ((Number) height).intValue();
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            Log.d("dqs", "pip content size changed " + contentWidth + "x" + contentHeight + " view=" + webView.getWidth() + "x" + webView.getHeight());
            ResizeRunnable pendingTask = owner.pendingResumeTask;
            if (pendingTask != null) {
                owner.mainHandler.removeCallbacks(pendingTask);
            }
            ResizeRunnable resizeTask = new ResizeRunnable(owner, view, activity, 9);
            owner.pendingResumeTask = resizeTask;
            owner.mainHandler.postDelayed(resizeTask, 120L);
        }
        return Unit.INSTANCE;
    }
}
