/*
 * Runs ActivityHolder.start once on the Robolectric application. It checks that the app is stored
 * as both application and context, and that the GmInstrumentation singleton is installed into the
 * activity thread. It also checks that a newly resumed activity is afterwards reported as the
 * current one.
 */
package _sg.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import com.ssy185.sdk.common.base.hook.GmInstrumentation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's start call, made by the host at launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRecordsAppTracksResumedActivityAndInstallsInstrumentation() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHolder.start(app);
        assertSame(app, ActivityHolder.application());
        assertSame(app, ActivityHolder.INSTANCE.getContext());
        assertTrue(GmInstrumentation.instance.isInitSuccess);
        // install replaces the thread's mInstrumentation field, so the thread's own getter must
        // return the singleton itself.
        assertSame(GmInstrumentation.instance,
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        // setup runs create, start and resume, so the activity is current once it returns.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityHolder.getCurrentActivity());
    }
}
