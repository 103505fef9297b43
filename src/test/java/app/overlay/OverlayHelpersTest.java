/*
 * Robolectric tests for the overlay helpers, covering click debouncing, the animator listener that
 * resets an icon's tint and a box's scale, per-activity config lookup, the spot-view registry, the
 * wrapping window callback, and the two preference stores. setUp starts ActivityHolder, builds a
 * TouchActivity and empties the static config cache, so each test begins with no stored configs.
 * Several helpers keep static state (SpotViewManager.INSTANCE, swipeSpotViews, the store prefs),
 * so tests use distinct tags and remove what they add.
 */
package app.overlay;

import static org.junit.Assert.*;

import _sg.app.ActivityHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig;
import com.ssy185.sdk.feature.view.GmTouchSpotView;
import com.ssy185.sdk.feature.view.GmTouchSwipeSpotView;
import java.lang.reflect.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayHelpersTest {
    Application app = RuntimeEnvironment.getApplication();
    Activity activity;

    public static class OtherActivity extends Activity {}

    /**
     * Logs "activity" and consumes every touch, so a test can read the dispatch order from log and
     * expect dispatch to return true.
     */
    public static class TouchActivity extends Activity {
        List<String> log = new ArrayList<>();
        @Override public boolean dispatchTouchEvent(MotionEvent e) { log.add("activity"); return true; }
    }

    /**
     * The holder is started before the activity is built, so the activity's lifecycle is visible
     * to it; removeWithoutCurrentActivityStillDropsEntry depends on that.
     */
    @Before public void setUp() {
        ActivityHolder.start(app);
        activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        SpaceLinkerConfigs.configsByPackage.clear();
    }

    /**
     * Counts clicks that get through the debounce; the no-argument constructor keeps the default
     * interval and the other passes its own interval.
     */
    static class Counter extends DebouncedClickListener {
        int n;
        Counter() {}
        Counter(long interval) { super(interval, 0, null); }
        @Override public void onDebouncedClick(View v) { n++; }
    }

    @Test public void secondClickWithinIntervalIsDropped() {
        View v = new View(app);
        Counter c = new Counter();
        v.setOnClickListener(c);
        v.performClick();
        v.performClick();
        assertEquals(1, c.n);
    }

    /**
     * With the default interval, an elapsed time of exactly 800 ms must be dropped and 801 ms must
     * pass, so the check is strictly greater than.
     */
    @Test public void clickExactlyAtIntervalDroppedOneMsLaterPasses() {
        Counter c = new Counter();
        View v = new View(app);
        long t;
        // The clock may tick while onClick runs; the loop repeats until the millisecond is
        // unchanged, so the elapsed time really was 800 ms.
        do { // retry until the click ran within one clock millisecond
            c.n = 0;
            t = System.currentTimeMillis();
            c.lastClickTime = t - 800;
            c.onClick(v);
        } while (System.currentTimeMillis() != t);
        assertEquals(0, c.n);
        c.lastClickTime = System.currentTimeMillis() - 801;
        c.onClick(v);
        assertEquals(1, c.n);
    }

    /**
     * An interval of 100 with 101 ms elapsed must pass, while the default interval would drop that
     * click.
     */
    @Test public void explicitIntervalUsedWhenDefaultBitClear() {
        Counter c = new Counter(100);
        c.lastClickTime = System.currentTimeMillis() - 101;
        c.onClick(new View(app));
        assertEquals(1, c.n);
    }

    @Test public void animationEndAndCancelResetTintAndScaleUnlessPlaying() {
        GmSpaceLinkerConfig cfg = SpaceLinkerConfigs.getConfig(activity);
        ImageView icon = new ImageView(app);
        FrameLayout box = new FrameLayout(app);
        ColorResetAnimatorListener l = new ColorResetAnimatorListener(cfg, icon, box);
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.addListener(l);
        // Pass 0 ends a real animator and pass 1 calls cancel directly; both must clear the filter
        // and set both scales back to 1.
        for (int i = 0; i < 2; i++) {
            icon.setColorFilter(Color.RED);
            box.setScaleX(2f);
            box.setScaleY(3f);
            if (i == 0) { a.start(); a.end(); } else l.onAnimationCancel(a);
            assertNull(icon.getColorFilter());
            assertEquals(1f, box.getScaleX(), 0f);
            assertEquals(1f, box.getScaleY(), 0f);
        }
        // While play status is true, neither cancel nor end may reset anything, so the red filter
        // and the 2x scale stay.
        cfg.setPlayStatus(true);
        icon.setColorFilter(Color.RED);
        box.setScaleX(2f);
        l.onAnimationCancel(a);
        l.onAnimationEnd(a);
        assertNotNull(icon.getColorFilter());
        assertEquals(2f, box.getScaleX(), 0f);
    }

    /**
     * A second lookup for the same activity returns the same object but sets play status back to
     * false; a different activity gets its own config, which is also cached.
     */
    @Test public void configPerActivityCreatedOnceAndPlayStatusReset() {
        GmSpaceLinkerConfig first = SpaceLinkerConfigs.getConfig(activity);
        assertFalse(first.getPlayStatus());
        first.setPlayStatus(true);
        GmSpaceLinkerConfig again = SpaceLinkerConfigs.getConfig(activity);
        assertSame(first, again);
        assertFalse(again.getPlayStatus());
        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        GmSpaceLinkerConfig o = SpaceLinkerConfigs.getConfig(other);
        assertNotSame(first, o);
        assertSame(o, SpaceLinkerConfigs.getConfig(other));
        assertSame(first, SpaceLinkerConfigs.getConfig(activity));
    }

    /**
     * Adding a second view under an existing tag keeps the first one. Removal must detach the view
     * from the decor view and drop the registry entry.
     */
    @Test public void spotsRegisteredByTagAndRemovedFromCurrentWindow() {
        SpotViewManager m = SpotViewManager.INSTANCE;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GmTouchSpotView spot = new GmTouchSpotView(activity);
        m.addSpot("s", spot);
        m.addSpot("s", new GmTouchSpotView(activity));
        assertSame(spot, m.getSpot("s"));
        GmTouchSwipeSpotView swipe = new GmTouchSwipeSpotView(activity);
        SpotViewManager.swipeSpotViews.put("w", swipe);
        assertSame(swipe, m.getSwipeSpot("w"));
        decor.addView(spot);
        decor.addView(swipe);
        m.removeSpot("s");
        m.removeSwipeSpot("w");
        assertNull(spot.getParent());
        assertNull(swipe.getParent());
        assertNull(m.getSpot("s"));
        assertNull(m.getSwipeSpot("w"));
    }

    /**
     * Destroying an activity leaves no current activity, yet removeSpot must still drop the entry.
     */
    @Test public void removeWithoutCurrentActivityStillDropsEntry() {
        Robolectric.buildActivity(OtherActivity.class).setup().destroy();
        assertNull(ActivityHolder.getCurrentActivity());
        SpotViewManager.INSTANCE.addSpot("gone", new GmTouchSpotView(app));
        SpotViewManager.INSTANCE.removeSpot("gone");
        assertNull(SpotViewManager.INSTANCE.getSpot("gone"));
    }

    /**
     * The wrapper must pass the touch to its listener before the activity's callback, and return
     * the activity's true.
     */
    @Test public void wrappedCallbackShowsTouchToListenerFirst() {
        TouchActivity a = (TouchActivity) activity;
        Window w = a.getWindow();
        WindowCallbackHolder.WrappedWindowCallback wrap =
                new WindowCallbackHolder.WrappedWindowCallback(w.getCallback());
        wrap.touchListener = e -> a.log.add("listener");
        w.setCallback(wrap);
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(w.getDecorView().dispatchTouchEvent(ev));
        assertEquals(Arrays.asList("listener", "activity"), a.log);
    }

    /**
     * Calls each instance method of Window.Callback on the wrapper by reflection and checks that
     * the delegate proxy saw it; boolean methods must return the delegate's true.
     */
    @Test public void everyOtherCallReachesDelegate() throws Exception {
        Set<String> seen = new HashSet<>();
        Window.Callback delegate = (Window.Callback) proxy(Window.Callback.class, seen);
        WindowCallbackHolder.WrappedWindowCallback wrap =
                new WindowCallbackHolder.WrappedWindowCallback(delegate);
        Set<String> expected = new HashSet<>();
        for (Method m : Window.Callback.class.getMethods()) {
            if (Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] p = m.getParameterTypes();
            Object[] args = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                // Default arguments: 0 for int, false for boolean, a new MotionEvent, a recording
                // proxy for interfaces, and null for anything else.
                if (p[i] == int.class) args[i] = 0;
                else if (p[i] == boolean.class) args[i] = false;
                else if (p[i] == MotionEvent.class) args[i] = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
                else if (p[i].isInterface()) args[i] = proxy(p[i], new HashSet<>());
            }
            expected.add(m.toString());
            Object r = m.invoke(wrap, args);
            if (m.getReturnType() == boolean.class) assertEquals(m.toString(), true, r);
        }
        // Whatever is left after removing the calls the delegate saw is a method the wrapper did
        // not forward.
        expected.removeAll(seen);
        assertEquals("not forwarded", Collections.emptySet(), expected);
    }

    /**
     * Records the string of each called method and returns TRUE for boolean methods and null for
     * the rest.
     */
    static Object proxy(Class<?> type, Set<String> seen) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            seen.add(m.toString());
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /**
     * commit writes synchronously, so the values can be read back at once from the two named files
     * and must not overwrite each other.
     */
    @Test public void storesUseTheirOwnPreferenceFiles() {
        GuildStore.prefs.edit().putString("k", "g").commit();
        SimulateClickStore.prefs.edit().putString("k", "s").commit();
        assertEquals("g", app.getSharedPreferences("SP_GUILD", 0).getString("k", null));
        assertEquals("s", app.getSharedPreferences("SP_SIMULATE_CLICK_PLAN_GUILD", 0).getString("k", null));
    }
}
