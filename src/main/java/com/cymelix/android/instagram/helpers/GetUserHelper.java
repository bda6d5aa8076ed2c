/*
 * Fetches one user or a user list and turns the reply's "data" into InstagramUser objects, posting
 * the result to the caller's handler so callbacks run on its looper. A failed request, an API
 * error or a null parse result ends the call without calling the callback, the first two after
 * logging.
 */
package com.cymelix.android.instagram.helpers;

import android.os.Handler;
import android.util.Log;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.objects.InstagramUser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserHelper extends GetHelper {
    public void getUser(String url, final Instagram.UserCallback callback, final Handler handler) {
        get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject jsonObject = getResponseData(response);
                    if (jsonObject == null) {
                        return;
                    }
                    // With no "data", the whole reply object becomes the user, following
                    // getResponseData's fallback.
                    final InstagramUser user = new InstagramUser(jsonObject);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(user);
                        }
                    });
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }

    /**
     * RelationshipController's follows, followed-by and requested-by lists all go through here and
     * are parsed alike.
     */
    public void getUserList(String url, final Instagram.UserListCallback callback, final Handler handler) {
        get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The result is null, not empty, when "data" is missing, and then nothing is
                    // delivered.
                    JSONArray jsonArray = getResponseDataArray(response);
                    if (jsonArray == null) {
                        return;
                    }
                    final ArrayList<InstagramUser> userList = new ArrayList<>();

                    // Users keep the array's order, and an empty array still delivers an empty
                    // list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InstagramUser user = new InstagramUser(jsonArray.getJSONObject(i));
                        userList.add(user);
                    }

                    // done runs on the handler's looper, not on the thread running onResponse.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(userList);
                        }
                    });
                } catch (JSONException e) {
                    // One element that is not an object aborts the loop, so no partial list is
                    // delivered.
                    Log.e(TAG, e.getMessage(), e);
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }
}
