/*
 * Maps one media JSON object onto the shared media fields, which InstagramVideo extends with its
 * video URLs. mapFromJsonObject reads keys in a fixed order: id, type, link, the optional caption,
 * the nested user, created_time, the likes and comments counts, then the three image URLs.
 * created_time is a numeric string that is multiplied by 1000, so "100" becomes a Date 100000 ms
 * after the epoch.
 */
package com.cymelix.android.instagram.objects;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a photo and a video share; the subclasses fill it through mapFromJsonObject.
 */
public abstract class InstagramMedia extends InstagramObject {

    private static final String TAG = InstagramMedia.class.getSimpleName();
    private static final String JSON_TYPE = "type";
    private static final String JSON_LINK = "link";
    private static final String JSON_CAPTION = "caption";
    private static final String JSON_USER = "user";
    private static final String JSON_CREATED_AT = "created_time";
    private static final String JSON_LIKES = "likes";
    private static final String JSON_COMMENTS = "comments";
    private static final String JSON_COUNT = "count";
    private static final String JSON_IMAGES = "images";
    /**
     * Protected so InstagramVideo can read its "videos" object with the same size and url keys.
     */
    protected static final String JSON_THUMBNAIL = "thumbnail";
    protected static final String JSON_LOW_RESOLUTION = "low_resolution";
    protected static final String JSON_STANDARD_RESOLUTION = "standard_resolution";
    protected static final String JSON_URL = "url";
    private String mType;
    private String mLink;
    private Caption mCaption;
    private InstagramUser mUser;
    private Date mCreatedAt;
    private int mLikesCount;
    private int mCommentsCount;
    private String mThumbnailUrl;
    private String mLowResolutionUrl;
    private String mStandardResolutionUrl;

    /**
     * The caption is null when the media has none. A missing key stops mapping at that point.
     */
    protected static void mapFromJsonObject(JSONObject data, InstagramMedia media) {
        try {
            // The id key comes from InstagramObject and is read first, so a failure here leaves
            // every field unset.
            media.setId(data.getString(JSON_ID));
            media.setType(data.getString(JSON_TYPE));
            media.setLink(data.getString(JSON_LINK));
            // isNull is true both for a missing key and for a JSON null, so either case skips the
            // caption.
            if (!data.isNull(JSON_CAPTION)) {
                media.setCaption(new Caption(data.getJSONObject(JSON_CAPTION)));
            }
            // InstagramUser's constructor catches and logs its own errors, so a partly filled user
            // does not stop this mapping.
            media.setUser(new InstagramUser(data.getJSONObject(JSON_USER)));
            // created_time counts seconds.
            media.setCreatedAt(new Date(Long.parseLong(data.getString(JSON_CREATED_AT)) * 1000));
            // Likes and comments each arrive as an object whose count is read, e.g. {"count":3}
            // gives 3.
            media.setLikesCount(data.getJSONObject(JSON_LIKES).getInt(JSON_COUNT));
            media.setCommentsCount(data.getJSONObject(JSON_COMMENTS).getInt(JSON_COUNT));

            // Each image size is an object holding a url. Thumbnail, low and standard resolution
            // are read in that order.
            JSONObject images = data.getJSONObject(JSON_IMAGES);
            media.setThumbnailUrl(images.getJSONObject(JSON_THUMBNAIL).getString(JSON_URL));
            media.setLowResolutionUrl(images.getJSONObject(JSON_LOW_RESOLUTION).getString(JSON_URL));
            media.setStandardResolutionUrl(images.getJSONObject(JSON_STANDARD_RESOLUTION).getString(JSON_URL));
        } catch (JSONException e) {
            // Fields set before the failing key keep their values; later ones stay null, or 0 for
            // the counts.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public Caption getCaption() {
        return mCaption;
    }

    public void setCaption(Caption caption) {
        mCaption = caption;
    }

    public InstagramUser getUser() {
        return mUser;
    }

    public void setUser(InstagramUser user) {
        mUser = user;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public void setLikesCount(int likesCount) {
        mLikesCount = likesCount;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        mCommentsCount = commentsCount;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getLowResolutionUrl() {
        return mLowResolutionUrl;
    }

    public void setLowResolutionUrl(String lowResolutionUrl) {
        mLowResolutionUrl = lowResolutionUrl;
    }

    public String getStandardResolutionUrl() {
        return mStandardResolutionUrl;
    }

    public void setStandardResolutionUrl(String standardResolutionUrl) {
        mStandardResolutionUrl = standardResolutionUrl;
    }
}
