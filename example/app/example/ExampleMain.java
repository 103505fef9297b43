package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.quavizo.sdk.model.LoginSession;
import com.quavizo.sdk.model.UserInfo;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.HeartBeatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import sdk.core.api.ServerConfig;
import sdk.core.api.server.SessionServer;

/**
 * Runs the example under Robolectric: the session server on this machine, the game activity up,
 * the channel signed in, a few heartbeats, picture-in-picture and back. Prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        SessionServer server = new SessionServer();
        ServerConfig.baseUrl = server.start();
        server.openSession("10001");
        TsGameSDKApi.getInstance().setAccount(
                new UserInfo("player1", "token-1", new LoginSession("10001", 1, 1, "/exit")));
        ShadowSettings.setCanDrawOverlays(true);

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        runMainLooper(Duration.ZERO);
        // Android's part: the service that the sign-in started is created and started.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(HeartBeatService.class, service).create().startCommand(0, 1);
        for (int second = 0; second < 3; second++) {
            runMainLooper(Duration.ofSeconds(1));
        }
        Log.i("ExampleMain", "heartbeats answered: " + server.heartbeats.size());

        activity.pipButton.performClick();
        runMainLooper(Duration.ofMillis(500));
        Log.i("ExampleMain", "game view in float window: " + (activity.gameView.getParent() != null
                && activity.gameView.getParent() == activity.pipController.getFloatView().containerFl));
        // The user leaves the game with the home key: the window shows the game.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        controller.pause().stop();
        runMainLooper(Duration.ofMillis(100));
        Log.i("ExampleMain", "float window shows the game: "
                + (activity.pipController.getFloatView().containerFl.getVisibility() == View.VISIBLE));
        controller.restart().resume();
        runMainLooper(Duration.ofMillis(500));
        Log.i("ExampleMain", "game view back in the activity: "
                + (activity.gameView.getParent() != activity.pipController.getFloatView().containerFl));
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Lets the main looper run for the time, with real pauses for the HTTP answers to arrive. */
    private static void runMainLooper(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
