package app.overlay;

import android.content.Context;
import android.content.SharedPreferences;

import _sg.app.ActivityHolder;
import kotlin.jvm.internal.Intrinsics;

/**
 * 模拟按键方案缓存（文件名 `SP_SIMULATE_CLICK_PLAN_GUILD`）。
 */
public final class SimulateClickStore {
    public static final SimulateClickStore INSTANCE = new SimulateClickStore();
    public static final SharedPreferences prefs;

    private SimulateClickStore() {
    }

    static {
        // Runs on first use of this class and needs ActivityHolder's context by then.
        prefs = ActivityHolder.INSTANCE.getContext().getSharedPreferences("SP_SIMULATE_CLICK_PLAN_GUILD", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
    }
}
