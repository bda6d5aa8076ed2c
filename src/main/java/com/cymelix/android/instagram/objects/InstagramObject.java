package com.cymelix.android.instagram.objects;

/**
 * What users, media and comments share: their id.
 */
public abstract class InstagramObject {

    /**
     * The key of the id in every object's JSON, read by the subclasses.
     */
    protected static final String JSON_ID = "id";
    /**
     * Null until set, including for a user built with the empty constructor.
     */
    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
}
