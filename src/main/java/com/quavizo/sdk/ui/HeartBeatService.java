/*
 * Keeps a repeating heartbeat running while the SDK reports heartbeats as enabled. onCreate builds
 * a Handler and a Runnable that reschedules itself. Each onStartCommand cancels any pending run,
 * reads the interval from the current login session, and posts the Runnable at once. Each run
 * sends the uid, user name, token and login type to the server. A reply whose state is not "ok"
 * opens the exit page and stops the service, and onDestroy removes the pending run.
 */
package com.quavizo.sdk.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lzy.okhttputils.callback.StringCallback;
import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.model.LoginSession;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.model.UserInfo;

import sdk.core.api.ServerConfig;
import sdk.core.api.net.HttpRequester;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatService extends Service {

    /**
     * Seconds between heartbeats, re-read from the login session on each start and multiplied by
     * 1000 for postDelayed, so an interval of 30 gives a delay of 30000 ms.
     */
    private long intervalSeconds;

    private Handler handler;
    private Runnable heartBeatRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // With no Looper argument, the Handler binds to the thread running onCreate, so every
        // heartbeat tick runs on that thread.
        handler = new Handler();
        heartBeatRunnable = new Runnable() {
            @Override
            public void run() {
                sendHeartBeat(SDKModel.getInstance().getUserInfo());
                // The run is rescheduled even when sendHeartBeat returned early, so the timer
                // keeps ticking until onDestroy or the next start command removes it.
                handler.postDelayed(this, intervalSeconds * 1000);
            }
        };
        Log.d("HeartBeatService","HeartBeatService onCreate");
    }

    @Override
    public void onDestroy() {
        // Removing the pending run before dropping the handler stops a queued tick from firing
        // after destruction.
        handler.removeCallbacks(heartBeatRunnable);
        handler = null;
        Log.d("HeartBeatService","HeartBeatService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("HeartBeatService","HeartBeatService onStartCommand");

        if (SDKModel.getInstance().isSendHeartBeat()){
            // Removing the pending run first keeps a repeated start command from running two loops
            // side by side.
            handler.removeCallbacks(heartBeatRunnable);
            intervalSeconds = SDKModel.getInstance().getUserInfo().getLoginSession().getHeartBeatInterval();
            handler.post(heartBeatRunnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendHeartBeat(UserInfo userInfo) {
        // The flag is checked again on every tick, so turning it off stops the requests without
        // stopping the timer.
        if (!SDKModel.getInstance().isSendHeartBeat()) {
            return;
        }
        LoginSession loginSession = userInfo.getLoginSession();
        final String user_name = userInfo.getUserName();
        final String site_token = userInfo.getToken();
        final String exitUrl = ServerConfig.baseUrl + loginSession.getExitPath();
        final int loginTypeWay = loginSession.getLoginType();

        HttpRequester.getInstance().sendHeartBeat(
                loginSession.getUid(),
                user_name,
                site_token,
                loginTypeWay,
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("HeartBeatService","sendHeartBeat result = "+ s);
                        try {
                            // Non-success responses and bodies that fail to parse are ignored, and
                            // the loop carries on.
                            if (response.isSuccessful()) {
                                JSONObject jsonObject = new JSONObject(s);
                                String state = jsonObject.optString("state");
                                jsonObject.optString("msg");

                                // Any state other than "ok" ends the session and shows the exit page
                                if (!"ok".equals(state)) {
                                    openExitPage(exitUrl);
                                    stopSelf();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void openExitPage(String exitUrl) {
        Intent intent = new Intent(getApplicationContext(), ExitWebActivity.class);
        // The static callback is set before the activity starts so the exit page can use it;
        // onExit ends the whole process, and onCancel and onContinueGame do nothing.
        ExitWebActivity.exitCallBack = new ExitCallBack() {
            @Override
            public void onExit() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onContinueGame() {

            }
        };
        // A Service context has no activity task of its own, so this flag is needed to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", exitUrl);
        intent.putExtra("forbid_Go_Back", true);
        startActivity(intent);
    }
}
