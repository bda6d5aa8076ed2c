/*
 * Fetches one media item or a media list and builds InstagramPhoto or InstagramVideo objects from
 * the reply's "data", picking the class by its "type" string. Results are posted to the caller's
 * handler; request failures, API errors and JSON errors are only logged, and the callback is not
 * called then.
 */
package com.cymelix.android.instagram.helpers;

import android.os.Handler;
import android.util.Log;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.objects.InstagramMedia;
import com.cymelix.android.instagram.objects.InstagramPhoto;
import com.cymelix.android.instagram.objects.InstagramVideo;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMediaHelper extends GetHelper {

    /**
     * getMedia expects "data" to be a single object; with no "data" the type is read from the
     * whole reply.
     */
    public void getMedia(String url, final Instagram.MediaCallback callback, final Handler handler) {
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

                    // A missing "type" key throws JSONException, so the item is dropped and only
                    // logged.
                    String type = jsonObject.getString("type");
                    InstagramMedia media = null;

                    // Only "image" and "video" are mapped; any other type leaves media null, and
                    // that null is still delivered to done.
                    if (type.equals("image")) {
                        media = new InstagramPhoto(jsonObject);
                    } else if (type.equals("video")) {
                        media = new InstagramVideo(jsonObject);
                    }

                    // The final copy lets the Runnable capture media, which is assigned more than
                    // once above.
                    final InstagramMedia finalMedia = media;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(finalMedia);
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }

    public void getMediaList(String url, final Instagram.MediaListCallback callback, final Handler handler) {
        get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A null array here (no "data") delivers nothing.
                    JSONArray jsonArray = getResponseDataArray(response);
                    if (jsonArray == null) {
                        return;
                    }

                    final ArrayList<InstagramMedia> mediaList = new ArrayList<>();

                    // Each element is typed on its own, so a list can mix kinds, for example types
                    // [image, video] give [InstagramPhoto, InstagramVideo].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String type = jsonObject.getString("type");
                        InstagramMedia media = null;

                        if (type.equals("image")) {
                            media = new InstagramPhoto(jsonObject);
                        } else if (type.equals("video")) {
                            media = new InstagramVideo(jsonObject);
                        }

                        // Unknown types are added as null entries, so the list length matches the
                        // array length and callers must check each element.
                        mediaList.add(media);
                    }

                    // Delivery happens once, after every element parses; one bad element drops the
                    // whole list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(mediaList);
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (ResponseException r) {
                    Log.e(TAG, r.getMessage());
                }
            }
        });
    }
}
