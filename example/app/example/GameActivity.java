/*
 * Builds a full-screen WebView with a button that passes this activity to
 * GamePipController.enterPipMode, then sets the channel SDK's params and listener, creates
 * BaTuUser and BaTuPay, and starts the cloud plug-in, whose callbacks only log.
 * ActivityHolder.start runs right after super.onCreate, before any view or SDK object is made.
 * Each lifecycle step is forwarded to one BaTuActivityCallBack. Sign-in is driven by the listener:
 * the init result posts a login, and the login result is logged.
 */
package app.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.vemsgchannel.api.VeMessage;
import com.n7277p.channel.BaTuActivityCallBack;
import com.n7277p.channel.BaTuPay;
import com.n7277p.channel.BaTuUser;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277SDK;
import com.quavizo.sdk.ui.cloudplug.CloudPlugin;

import java.util.Map;

import _sg.app.ActivityHolder;
import app.overlay.GamePipController;

/**
 * The host's part: a game whose view is a WebView. It starts the SDK, enters picture-in-picture
 * from a button, plays the aggregator that loads the channel plug-in, and starts the cloud plug-in.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /**
     * The fields without an access modifier are package-visible, so the Robolectric run in the
     * same package can click pipButton and inspect gameView and the controller's float view.
     */
    final GamePipController pipController = new GamePipController();
    private final BaTuActivityCallBack activityCallBack = new BaTuActivityCallBack();
    BaTuUser user;
    BaTuPay pay;
    WebView gameView;
    Button pipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.start(getApplication());

        FrameLayout root = new FrameLayout(this);
        gameView = new WebView(this);
        gameView.loadData("<html><body><canvas id='game'></canvas></body></html>", "text/html", "utf-8");
        root.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pipButton = new Button(this);
        pipButton.setText("小窗");
        // The click hands over the activity itself, not the view, so the controller decides which
        // view to move.
        pipButton.setOnClickListener(v -> pipController.enterPipMode(this));
        root.addView(pipButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        Log.i(TAG, "game activity up");

        // Params are set before the listener and before BaTuUser is built, so they are in place
        // when init is reported.
        N7277Params params = new N7277Params();
        params.put("AppId", "10001");
        params.put("AppKey", "demo-app-key");
        N7277SDK.getInstance().setParams(params);
        N7277SDK.getInstance().setListener(new N7277SDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                Log.i(TAG, "channel result " + code + ": " + msg);
            }

            @Override
            public void onInitResult(InitResult r) {
                // Logs in once init succeeded; posted, since init reports before BaTuUser returns.
                gameView.post(() -> user.login());
            }

            @Override
            public void onLoginResult(Map<String, String> data) {
                Log.i(TAG, "signed in as " + data.get("username"));
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "signed out");
            }

            @Override
            public void onExitResult() {
                Log.i(TAG, "exit");
            }
        });
        // The listener is already registered when this constructor runs; the login that
        // onInitResult posts reads user only later, after this assignment has happened.
        user = new BaTuUser(this);
        pay = new BaTuPay(this);

        CloudPlugin.getInstance(this).init(new CloudPlugin.MessageCallback() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "cloud plug-in initialised, connection state " + CloudPlugin.connectionState);
            }

            @Override
            public void onFailed(int i, String s) {
                Log.i(TAG, "cloud plug-in failed: " + i + " " + s);
            }

            @Override
            public void onReceivedMessage(String s, VeMessage message) {
                Log.i(TAG, "cloud message " + message);
            }

            @Override
            public void onSendResult(int i, String s) {
                Log.i(TAG, "cloud send result " + i + " " + s);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first and the channel callback is told afterwards; onPause and onStop keep
        // the same order.
        activityCallBack.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityCallBack.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityCallBack.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other three steps, the callback is told before super.onDestroy, while the
        // activity is not yet torn down.
        activityCallBack.onDestroy(this);
        super.onDestroy();
    }
}
