/*
 * Fetches one relationship reply, wraps the parsed object in an InstagramRelationship and posts it
 * to the caller's handler. Request failures and API errors are logged without calling the
 * callback.
 */
package com.cymelix.android.instagram.helpers;

import android.os.Handler;
import android.util.Log;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.objects.InstagramRelationship;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GetRelationshipHelper extends GetHelper {
    public void getRelationship(String url, final Instagram.RelationshipCallback callback, final Handler handler) {
        get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A null result, when the body cannot be read, delivers nothing.
                    JSONObject jsonObject = getResponseData(response);
                    if (jsonObject == null) {
                        return;
                    }
                    // With no "data" in the reply, getResponseData returns the whole object, which
                    // is what gets wrapped here.
                    final InstagramRelationship relationship = new InstagramRelationship(jsonObject);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(relationship);
                        }
                    });
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }
}
