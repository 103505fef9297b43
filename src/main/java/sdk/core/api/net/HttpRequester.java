/*
 * Sends a login heartbeat as an asynchronous form POST through one OkHttp client held by a lazily
 * made singleton. sendHeartBeat builds the form and enqueues it. The response body is read in full
 * on OkHttp's callback thread, and only then is the text handed to the caller's StringCallback on
 * the main looper.
 */
package sdk.core.api.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.core.api.ServerConfig;

public class HttpRequester {
    private static final String TAG = "HttpRequester";

    private static HttpRequester instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two first callers on different threads cannot each make their own
     * instance.
     */
    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    /**
     * Posts the heartbeat form to ServerConfig.baseUrl + "/heartbeat". The response body reaches
     * callback.onSuccess on the main thread; a failed request is only logged.
     */
    public void sendHeartBeat(String uid, String userName, String token, int loginType,
                              final StringCallback callback) {
        // Null fields go in as empty strings and loginType as its decimal text, so the form always
        // carries all four keys.
        FormBody body = new FormBody.Builder()
                .add("uid", orEmpty(uid))
                .add("user_name", orEmpty(userName))
                .add("token", orEmpty(token))
                .add("login_type", String.valueOf(loginType))
                .build();
        Request request = new Request.Builder()
                .url(ServerConfig.baseUrl + "/heartbeat")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing reaches the callback here, so a caller waiting for onSuccess hears
                // nothing on a network failure.
                Log.w(TAG, "sendHeartBeat failed", e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String text;
                // The body is read and closed before the main-thread post, so the callback gets
                // the text and must not read the response body again.
                try (ResponseBody responseBody = response.body()) {
                    // A response with no body still reaches onSuccess, with an empty string.
                    text = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    Log.w(TAG, "sendHeartBeat body unreadable", e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(text, call, response);
                    }
                });
            }
        });
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
