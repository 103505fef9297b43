/*
 * Registry of touch-spot and swipe-spot views keyed by tag, held in two static maps shared by
 * every caller. Registering keeps the first view for a tag, and lookups return null for an unknown
 * tag. Removal detaches the view from the current activity's decor view when there is one, then
 * drops the tag either way.
 */
package app.overlay;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import _sg.app.ActivityHolder;
import kotlin.jvm.internal.Intrinsics;

import com.ssy185.sdk.feature.view.GmTouchSpotView;
import com.ssy185.sdk.feature.view.GmTouchSwipeSpotView;

public final class SpotViewManager {
    public static final SpotViewManager INSTANCE = new SpotViewManager();

    public static final ArrayMap<String, GmTouchSpotView> spotViews = new ArrayMap<>();
    public static final ArrayMap<String, GmTouchSwipeSpotView> swipeSpotViews = new ArrayMap<>();

    private SpotViewManager() {
    }

    /** 注册触摸点视图（同 tag 重复注册时忽略） */
    public final void addSpot(String tag, GmTouchSpotView view) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // A second registration under the same tag is ignored and the earlier view stays; remove
        // the tag first to replace it.
        if (spotViews.containsKey(tag)) {
            return;
        }
        spotViews.put(tag, view);
    }

    /** 获取触摸点视图 */
    public final GmTouchSpotView getSpot(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (spotViews.containsKey(tag)) {
            return spotViews.get(tag);
        }
        return null;
    }

    /** 获取滑动点视图 */
    public final GmTouchSwipeSpotView getSwipeSpot(String tag) {
        // A null tag is looked up like any other key here, since there is no null check.
        if (swipeSpotViews.containsKey(tag)) {
            return swipeSpotViews.get(tag);
        }
        return null;
    }

    /** 注销触摸点视图，并从窗口中移除 */
    public final void removeSpot(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (spotViews.containsKey(tag)) {
            GmTouchSpotView spot = getSpot(tag);
            if (spot != null) {
                // The view is detached only if it is a child of the current activity's decor view;
                // removeView does nothing for a view that is not its child.
                Activity activity = ActivityHolder.getCurrentActivity();
                Window window = activity != null ? activity.getWindow() : null;
                View decorView = window != null ? window.getDecorView() : null;
                if (decorView != null) {
                    ((ViewGroup) decorView).removeView(spot);
                }
            }
            // The entry is removed whether or not the view was detached above.
            spotViews.remove(tag);
        }
    }

    /** 注销滑动点视图，并从窗口中移除 */
    public final void removeSwipeSpot(String tag) {
        if (swipeSpotViews.containsKey(tag)) {
            GmTouchSwipeSpotView spot = getSwipeSpot(tag);
            if (spot != null) {
                Activity activity = ActivityHolder.getCurrentActivity();
                Window window = activity != null ? activity.getWindow() : null;
                View decorView = window != null ? window.getDecorView() : null;
                if (decorView != null) {
                    ((ViewGroup) decorView).removeView(spot);
                }
            }
            swipeSpotViews.remove(tag);
        }
    }
}
