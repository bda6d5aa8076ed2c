/*
 * Builds a user from a JSON object. The id and username are required, while full name, picture,
 * bio and website are optional.
 */
package com.cymelix.android.instagram.objects;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramUser extends InstagramObject {

    private static final String TAG = InstagramUser.class.getSimpleName();
    private static final String JSON_USERNAME = "username";
    private static final String JSON_FULL_NAME = "full_name";
    private static final String JSON_PROFILE_PICTURE = "profile_picture";
    private static final String JSON_BIO = "bio";
    private static final String JSON_WEBSITE = "website";
    private String mUsername;
    private String mFullName;
    private String mProfilePicture;
    private String mBio;
    private String mWebsite;

    /**
     * Leaves every field null, for building a user through the setters.
     */
    public InstagramUser() {
    }

    /**
     * Lists and comments give only id, username, full name and picture; bio and website come
     * with a single user.
     */
    public InstagramUser(JSONObject data) {
        try {
            // getString throws when id or username is missing; the catch logs it, and every field
            // after that point stays null.
            setId(data.getString(JSON_ID));
            setUsername(data.getString(JSON_USERNAME));
            // optString gives "" for a missing key, so these four fields hold "" rather than null
            // when absent, as bio and website are in list entries.
            setFullName(data.optString(JSON_FULL_NAME));
            setProfilePicture(data.optString(JSON_PROFILE_PICTURE));
            setBio(data.optString(JSON_BIO));
            setWebsite(data.optString(JSON_WEBSITE));
        } catch (JSONException e) {
            // Construction still returns normally, so callers may get an object holding only some
            // of its fields.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        mProfilePicture = profilePicture;
    }

    public String getBio() {
        return mBio;
    }

    public void setBio(String bio) {
        mBio = bio;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }
}
