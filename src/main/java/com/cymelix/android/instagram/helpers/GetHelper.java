/*
 * Sends an asynchronous GET for the given URL, building a new OkHttp client for each call. OkHttp
 * runs the callback on a background thread, not the main thread.
 */
package com.cymelix.android.instagram.helpers;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class GetHelper extends BaseHelper {

    protected void get(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }
}
