/*
 * Builds comment endpoint URLs from the API base, a media id and the access token, and hands each
 * request to a new helper that runs it. Only getComments passes the controller's handler; comment
 * and removeComment give their helpers no handler.
 */
package com.cymelix.android.instagram.controllers;

import android.content.Context;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.helpers.DeleteHelper;
import com.cymelix.android.instagram.helpers.GetCommentHelper;
import com.cymelix.android.instagram.helpers.PostHelper;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CommentController extends BaseController {
    public CommentController(Context context) {
        super(context);
    }

    public void getComments(String accessToken, String mediaId, final Instagram.CommentsCallback callback) {
        String url = Instagram.API_URL + "/v1/media/" + mediaId + "/comments?access_token=" + accessToken;

        GetCommentHelper commentHelper = new GetCommentHelper();
        commentHelper.getCommentList(url, callback, getHandler());
    }

    public void comment(String accessToken, String mediaId, String message, PostHelper.PostCallback callback) {
        String url = Instagram.API_URL + "/v1/media/" + mediaId + "/comments";

        // The token and text travel in a form body, while the list and delete calls put the token
        // in the query string.
        RequestBody requestBody = new FormBody.Builder()
                .add("access_token", accessToken)
                .add("text", message)
                .build();

        PostHelper postHelper = new PostHelper();
        postHelper.postRequest(url, requestBody, callback);
    }

    public void removeComment(String accessToken, String mediaId, String commentId, PostHelper.PostCallback callback) {
        // mediaId and commentId are inserted into the path as given, with the token appended as a
        // query parameter.
        String url = Instagram.API_URL + "/v1/media/" + mediaId + "/comments/" + commentId + "?access_token=" + accessToken;

        DeleteHelper deleteHelper = new DeleteHelper();
        deleteHelper.deleteRequest(url, callback);
    }
}
