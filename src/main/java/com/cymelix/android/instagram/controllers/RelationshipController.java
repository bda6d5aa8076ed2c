/*
 * Builds relationship endpoint URLs, for the signed-in user ("self") or a given user id, with the
 * access token in the query string, and hands each to a new helper. The three list reads and
 * getRelationship pass the controller's handler so results arrive on its looper; setRelationship
 * sends a form body with a single action field and passes no handler.
 */
package com.cymelix.android.instagram.controllers;

import android.content.Context;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.helpers.GetRelationshipHelper;
import com.cymelix.android.instagram.helpers.GetUserHelper;
import com.cymelix.android.instagram.helpers.PostHelper;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RelationshipController extends BaseController {

    /**
     * Values meant for setRelationship's action field; the parameter is sent as given, so other
     * strings are not rejected here.
     */
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_UNFOLLOW = "unfollow";
    public static final String ACTION_APPROVE = "approve";
    public static final String ACTION_IGNORE = "ignore";

    private static final String PARAMETER_ACTION = "action";

    public RelationshipController(Context context) {
        super(context);
    }

    /**
     * getFollowed, getFollowers and getRequests differ only in the path segment: follows,
     * followed-by and requested-by.
     */
    public void getFollowed(String accessToken, Instagram.UserListCallback callback) {
        String url = Instagram.API_URL + "/v1/users/self/follows?access_token=" + accessToken;

        GetUserHelper getUserHelper = new GetUserHelper();
        getUserHelper.getUserList(url, callback, getHandler());
    }

    public void getFollowers(String accessToken, Instagram.UserListCallback callback) {
        String url = Instagram.API_URL + "/v1/users/self/followed-by?access_token=" + accessToken;

        GetUserHelper getUserHelper = new GetUserHelper();
        getUserHelper.getUserList(url, callback, getHandler());
    }

    public void getRequests(String accessToken, Instagram.UserListCallback callback) {
        String url = Instagram.API_URL + "/v1/users/self/requested-by?access_token=" + accessToken;

        GetUserHelper getUserHelper = new GetUserHelper();
        getUserHelper.getUserList(url, callback, getHandler());
    }

    public void getRelationship(String accessToken, String userId, Instagram.RelationshipCallback callback) {
        String url = Instagram.API_URL + "/v1/users/" + userId + "/relationship?access_token=" + accessToken;

        GetRelationshipHelper getRelationshipHelper = new GetRelationshipHelper();
        getRelationshipHelper.getRelationship(url, callback, getHandler());
    }

    public void setRelationship(String accessToken, String userId, String action, final PostHelper.PostCallback callback) {
        // The URL matches getRelationship's; this call differs by sending the action in a form
        // body through PostHelper.
        String url = Instagram.API_URL + "/v1/users/" + userId + "/relationship?access_token=" + accessToken;

        RequestBody requestBody = new FormBody.Builder()
                .add(PARAMETER_ACTION, action)
                .build();

        PostHelper postHelper = new PostHelper();
        postHelper.postRequest(url, requestBody, callback);
    }
}
