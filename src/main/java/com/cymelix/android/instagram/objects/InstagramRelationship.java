/*
 * Turns a relationship JSON object into an incoming and an outgoing Status plus the target user's
 * privacy flag. Each status string is matched against known values through a switch. Parse errors
 * are logged rather than thrown, so unset fields stay null or false.
 */
package com.cymelix.android.instagram.objects;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramRelationship {

    private static final String TAG = InstagramRelationship.class.getSimpleName();
    private static final String JSON_STATUS_FOLLOWED_BY = "followed_by";
    private static final String JSON_STATUS_REQUESTED_BY = "requested_by";
    private static final String JSON_STATUS_BLOCKED = "blocked_by_you";
    private static final String JSON_STATUS_FOLLOWS = "follows";
    private static final String JSON_STATUS_REQUESTED = "requested";
    private static final String JSON_STATUS_NONE = "none";
    private static final String JSON_INCOMING = "incoming_status";
    private static final String JSON_OUTGOING = "outgoing_status";
    private static final String JSON_IS_PRIVATE = "target_user_is_private";
    private Status mIncomingStatus;
    private Status mOutgoingStatus;
    private boolean mUserIsPrivate;

    public InstagramRelationship() {
    }

    /**
     * Both strings are read before either switch, so a missing key fails before any status is set.
     * An unmatched incoming string, "none" included, leaves incoming null:
     * {"incoming_status":"none","outgoing_status":"follows"} gives incoming null and outgoing
     * FOLLOWED.
     */
    public InstagramRelationship(JSONObject json) {
        try {
            // incoming
            String incoming = json.getString(JSON_INCOMING);
            String outgoing = json.getString(JSON_OUTGOING);
            switch (incoming) {
                case JSON_STATUS_FOLLOWED_BY:
                    setIncomingStatus(Status.FOLLOWER);
                    break;

                // REQUESTED is used for both directions; only the field that holds it tells which
                // side made the request.
                case JSON_STATUS_REQUESTED_BY:
                    setIncomingStatus(Status.REQUESTED);
                    break;

                case JSON_STATUS_BLOCKED:
                    setIncomingStatus(Status.BLOCKED);
                    break;
            }

            // outgoing
            // An unknown outgoing string leaves the outgoing status null rather than NONE.
            switch (outgoing) {
                case JSON_STATUS_FOLLOWS:
                    setOutgoingStatus(Status.FOLLOWED);
                    break;

                case JSON_STATUS_REQUESTED:
                    setOutgoingStatus(Status.REQUESTED);
                    break;

                case JSON_STATUS_NONE:
                    setOutgoingStatus(Status.NONE);
                    break;
            }


            // Read last, so if this key is missing, both statuses are already set and
            // mUserIsPrivate stays false.
            setUserIsPrivate(json.getBoolean(JSON_IS_PRIVATE));

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public Status getIncomingStatus() {
        return mIncomingStatus;
    }

    public void setIncomingStatus(Status incomingStatus) {
        mIncomingStatus = incomingStatus;
    }

    public Status getOutgoingStatus() {
        return mOutgoingStatus;
    }

    public void setOutgoingStatus(Status outgoingStatus) {
        mOutgoingStatus = outgoingStatus;
    }

    public boolean isUserIsPrivate() {
        return mUserIsPrivate;
    }

    public void setUserIsPrivate(boolean userIsPrivate) {
        mUserIsPrivate = userIsPrivate;
    }

    /**
     * From the JSON constructor, FOLLOWER and BLOCKED only appear as incoming, FOLLOWED and NONE
     * only as outgoing, and REQUESTED as either.
     */
    public enum Status {FOLLOWER, FOLLOWED, BLOCKED, REQUESTED, NONE}
}
