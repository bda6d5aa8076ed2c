/*
 * Video media: reuses the shared media mapping and adds the low and standard resolution video URLs
 * read from the "videos" object.
 */
package com.cymelix.android.instagram.objects;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramVideo extends InstagramMedia {

    private static final String TAG = InstagramVideo.class.getSimpleName();
    private static final String JSON_VIDEOS = "videos";
    private String mLowResolutionVideoUrl;
    private String mStandardResolutionVideoUrl;

    /**
     * Leaves all fields unset, for filling through the setters.
     */
    public InstagramVideo() {

    }

    /**
     * The media fields are mapped by mapFromJsonObject; the video's own "videos" here.
     */
    public InstagramVideo(JSONObject data) {
        // Runs first and logs its own failures, so the video URLs are still read even when the
        // shared fields stop partway.
        mapFromJsonObject(data, this);
        try {
            JSONObject videos = data.getJSONObject(JSON_VIDEOS);
            // If the low resolution entry is missing, the throw also skips the standard one,
            // leaving both null.
            setLowResolutionVideoUrl(videos.getJSONObject(JSON_LOW_RESOLUTION).getString(JSON_URL));
            setStandardResolutionVideoUrl(videos.getJSONObject(JSON_STANDARD_RESOLUTION).getString(JSON_URL));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public String getLowResolutionVideoUrl() {
        return mLowResolutionVideoUrl;
    }

    public void setLowResolutionVideoUrl(String lowResolutionVideoUrl) {
        mLowResolutionVideoUrl = lowResolutionVideoUrl;
    }

    public String getStandardResolutionVideoUrl() {
        return mStandardResolutionVideoUrl;
    }

    public void setStandardResolutionVideoUrl(String standardResolutionVideoUrl) {
        mStandardResolutionVideoUrl = standardResolutionVideoUrl;
    }
}
