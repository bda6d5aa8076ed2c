// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The error of a failed request or of a Graph "error" answer; null on success. */
    public FacebookException getError() {
        return error;
    }

    /** The answer's JSON; null when there is an error. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
