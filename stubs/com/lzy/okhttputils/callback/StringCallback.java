/*
 * Stand-in for the okhttputils library's string callback, which is not served here: it carries
 * only the member the SDK calls, onSuccess with the response body as a string, the call and the
 * response.
 */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);
}
