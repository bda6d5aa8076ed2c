/*
 * Fetches a comment list through GetHelper's get, makes an InstagramComment from each element of
 * the reply's "data" array, and posts the finished list to the caller's handler. Request failures,
 * API errors and JSON errors are logged without calling the callback.
 */
package com.cymelix.android.instagram.helpers;

import android.os.Handler;
import android.util.Log;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.objects.InstagramComment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class GetCommentHelper extends GetHelper {
    /**
     * A missing "data" array gives null here, and then nothing is delivered, as for other errors.
     */
    public void getCommentList(String url, final Instagram.CommentsCallback callback, final Handler handler) {
        get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONArray jsonArray = getResponseDataArray(response);
                    if (jsonArray == null) {
                        return;
                    }
                    final ArrayList<InstagramComment> commentList = new ArrayList<>();

                    // Elements are converted in array order, and an empty array still delivers an
                    // empty list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InstagramComment comment = new InstagramComment(jsonArray.getJSONObject(i));
                        commentList.add(comment);
                    }

                    // The list is built on the thread running onResponse and only handed to done
                    // through the handler, so done runs on its looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(commentList);
                        }
                    });
                } catch (JSONException e) {
                    // One malformed element drops the whole list.
                    Log.e(TAG, e.getMessage(), e);
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }
}
