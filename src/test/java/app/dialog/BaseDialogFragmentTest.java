/*
 * Drives a minimal BaseDialogFragment subclass through show and dismiss on a Robolectric activity.
 * It checks that the named layout is inflated before initViews and that the width is 90% of the
 * screen's shorter side. It checks that landscape with fullHeightInLandscape gives a square of
 * that side, and that dismissal reaches the listener once.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import _sg.callback.DismissCallback;
import _sg.resource.SpotController;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    /**
     * Serves as its own dismiss listener and records what the base class did.
     */
    public static class TestDialog extends BaseDialogFragment implements DismissCallback {
        boolean rootReadyInInit;
        int dismissed;
        /**
         * A framework layout, so the test needs no resource of its own; its root is a single
         * TextView.
         */
        @Override public String getLayoutName() { return "android:layout/simple_list_item_1"; }
        /**
         * True only if the base class set rootView before calling initViews.
         */
        @Override public void initViews() { rootReadyInInit = rootView != null; }
        @Override public void onDismissed() { dismissed++; }
    }

    Activity activity;

    @Before public void setUp() {
        // SpotController is a process singleton; each test has a new application
        ReflectionHelpers.setStaticField(SpotController.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    TestDialog show(boolean square) {
        TestDialog d = new TestDialog();
        d.fullHeightInLandscape = square;
        d.dismissListener = d;
        d.show(activity.getFragmentManager(), "d");
        // Runs the show transaction now and drains the main looper, so the dialog is showing and
        // sized when show returns.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * On a 320x470 px screen this is (int)(320 * 0.9) = 288.
     */
    int expectedSide() {
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        return (int) (Math.min(m.widthPixels, m.heightPixels) * 0.9);
    }

    @Test public void shownDialogInflatesLayoutAndSizesToShorterSide() {
        TestDialog d = show(false);
        assertTrue(d.getDialog().isShowing());
        assertTrue(d.rootView instanceof TextView);
        assertTrue(d.rootReadyInInit);
        assertTrue(d.getDialog().getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        assertEquals(expectedSide(), d.rootView.getLayoutParams().width);
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, d.dismissed);
    }

    @Test @Config(qualifiers = "land")
    public void landscapeDialogIsSquareOfShorterSide() {
        ViewGroup.LayoutParams lp = show(true).rootView.getLayoutParams();
        assertEquals(expectedSide(), lp.width);
        assertEquals(expectedSide(), lp.height);
    }

    /**
     * In portrait the square request is ignored and the height stays MATCH_PARENT.
     */
    @Test public void portraitKeepsHeightWhenSquareAsked() {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, show(true).rootView.getLayoutParams().height);
    }
}
