/*
 * A media caption, read from JSON exactly as an InstagramComment is.
 */
package com.cymelix.android.instagram.objects;

import org.json.JSONObject;

public class Caption extends InstagramComment {

    public Caption(JSONObject data) {
        super(data);
    }
}
