/*
 * A media subtype whose JSON constructor hands the data and itself to the inherited
 * mapFromJsonObject.
 */
package com.cymelix.android.instagram.objects;

import org.json.JSONObject;

public class InstagramPhoto extends InstagramMedia {

    private static final String TAG = InstagramPhoto.class.getSimpleName();

    public InstagramPhoto() {

    }

    public InstagramPhoto(JSONObject data) {
        mapFromJsonObject(data, this);
    }

}
