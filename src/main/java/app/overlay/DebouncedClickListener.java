/*
 * Click listener base that passes a click on to onDebouncedClick only when more than
 * intervalMillis have passed since the last accepted click, measured with the wall clock.
 */
package app.overlay;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 防快速连点：内部维护 lastClickTime，间隔不超过 intervalMillis 的点击直接忽略。
 * 默认间隔 800ms。
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public final long intervalMillis;
    public long lastClickTime;

    public DebouncedClickListener() {
        // Mask bit 1 selects the 800 ms default, so the 0 passed here is ignored.
        this(0L, 1, null);
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /** 默认参数构造：defaultsMask 第 0 位置位时使用 800ms。 */
    public DebouncedClickListener(long intervalMillis, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 800L : intervalMillis);
    }

    /** 真正的点击回调（已通过节流校验）。 */
    public abstract void onDebouncedClick(View view);

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        long now = System.currentTimeMillis();
        // Example with 800 ms: clicks at 1000 and 1800 are 800 apart, which is not greater, so the
        // second is dropped; one at 1801 passes. lastClickTime starts at 0, so the first click
        // passes.
        if (now - lastClickTime > intervalMillis) {
            lastClickTime = now;
            onDebouncedClick(view);
        }
    }
}
