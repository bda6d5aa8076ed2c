/*
 * Sends a DELETE to the given URL with a new OkHttpClient per call and parses the reply with
 * getResponseData for an optional PostCallback. The callback is called directly from OkHttp's
 * callback thread, not through a handler; network failures and API errors are only logged and skip
 * it, while an unreadable reply reaches it as null. The one-argument form passes no callback.
 */
package com.cymelix.android.instagram.helpers;

import android.util.Log;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DeleteHelper extends BaseHelper {

    public void deleteRequest(String url) {
        deleteRequest(url, null);
    }

    public void deleteRequest(String url, final PostHelper.PostCallback callback) {
        delete(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject jsonResponse = getResponseData(response);
                    if (callback != null) {
                        callback.done(jsonResponse);
                    }
                } catch (ResponseException e) {
                    Log.e(TAG, e.getMessage());
                }

            }
        });
    }

    private void delete(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .build();

        client.newCall(request).enqueue(callback);
    }
}
