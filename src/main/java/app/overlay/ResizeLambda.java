package app.overlay;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.Objects;

import kotlin.Unit;
import _sg.runnable.ResizeRunnable;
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
    public final Object invoke(Object obj, Object obj2) {
        // obj and obj2 are the new content width and height, as logged below.
        int intValue = ((Number) obj).intValue();
        int intValue2 = ((Number) obj2).intValue();
        GamePipController owner = this.owner;
        View view = this.view;
        Activity activity = this.activity;
        Objects.requireNonNull(owner);
        // Only WebView content triggers a resize. Other views are ignored.
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            Log.d("dqs", "pip content size changed " + intValue + "x" + intValue2 + " view=" + webView.getWidth() + "x" + webView.getHeight());
            ResizeRunnable resizeRunnable = owner.pendingResumeTask;
            // Cancelling the pending task first collapses a burst of size changes into one run,
            // 120 ms after the last.
            if (resizeRunnable != null) {
                owner.mainHandler.removeCallbacks(resizeRunnable);
            }
            ResizeRunnable resizeRunnable2 = new ResizeRunnable(owner, view, activity, 9);
            owner.pendingResumeTask = resizeRunnable2;
            owner.mainHandler.postDelayed(resizeRunnable2, 120L);
        }
        return Unit.INSTANCE;
    }
}
