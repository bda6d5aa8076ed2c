/*
 * Holds one comment's id, author, text and creation time, filled either from an API JSON object or
 * through the setters.
 */
package com.cymelix.android.instagram.objects;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramComment extends InstagramObject {

    private static final String JSON_CREATED_AT = "created_time";
    private static final String JSON_TEXT = "text";
    private static final String JSON_USER = "from";
    private static final String TAG = InstagramComment.class.getSimpleName();
    private String mText;
    private InstagramUser mUser;
    private Date mCreatedAt;

    public InstagramComment() {
    }

    /**
     * Fields are set in the order id, user, text, time; a missing or mistyped key stops parsing
     * there and is only logged, leaving the later fields null.
     */
    public InstagramComment(JSONObject data) {
        try {
            setId(data.getString(JSON_ID));
            InstagramUser user = new InstagramUser(data.getJSONObject(JSON_USER));
            setUser(user);

            setText(data.getString(JSON_TEXT));

            // The 1000L literal makes the product a long, so "1400000000" becomes 1400000000000 ms
            // without int overflow.
            String created = data.getString(JSON_CREATED_AT);
            // created_time counts seconds; Date takes milliseconds.
            Date date = new Date(Integer.valueOf(created) * 1000L);
            setCreatedAt(date);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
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
}
