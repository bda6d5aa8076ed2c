/*
 * Sends an HTTP POST asynchronously through OkHttp and, when a response arrives, passes the
 * JSONObject that getResponseData returns to an optional PostCallback. Transport failures and
 * ResponseException are only logged, so on error the caller's callback is never invoked.
 */
package com.cymelix.android.instagram.helpers;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PostHelper extends BaseHelper {

    /**
     * Fire-and-forget form: the response still goes through getResponseData, but its result is
     * dropped.
     */
    public void postRequest(String url, RequestBody postData) {
        postRequest(url, postData, null);
    }

    public void postRequest(final String url, RequestBody postData, @Nullable final PostCallback callback) {
        post(url, postData, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject responseData = getResponseData(response);

                    // callback may be null; when set, done runs on OkHttp's worker thread rather
                    // than the caller's thread, so UI work inside it must be posted to the main
                    // thread.
                    if (callback != null) {
                        callback.done(responseData);
                    }
                } catch (ResponseException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void post(String url, RequestBody postData, Callback responseCallback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(postData)
                .build();
        // enqueue returns at once; one of the two callback methods fires later.
        client.newCall(request).enqueue(responseCallback);
    }

    public interface PostCallback {
        void done(JSONObject response);
    }

}
