/*
 * Runs the authorization code sign-in: a login dialog shows with the client id and callback URL,
 * and the code it reports is exchanged by a POST to the access token endpoint. The reply's token,
 * user JSON and user id go into the private "instagram" preferences, and only then is onLogin
 * posted to the controller's handler. Dialog errors are only logged, so the caller hears nothing
 * then.
 */
package com.cymelix.android.instagram.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cymelix.android.instagram.Instagram;
import com.cymelix.android.instagram.InstagramLoginDialog;
import com.cymelix.android.instagram.helpers.PostHelper;
import com.cymelix.android.instagram.objects.InstagramUser;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends BaseController {

    private static final String ACCESS_TOKEN_PATH = "/oauth/access_token";

    private Context mContext;

    public LoginController(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The context given here hosts the dialog, while the constructor's context is the one whose
     * preferences are written.
     */
    public void login(Context context, final String clientId, final String clientSecret, final String callbackUrl, final Instagram.LoginCallback callback) {
        InstagramLoginDialog instagramLoginDialog = new InstagramLoginDialog(context, clientId, callbackUrl, new InstagramLoginDialog.InstagramClientListener() {
            @Override
            public void onSuccess(String code) {
                fetchAccessTokenWithCode(code, clientId, clientSecret, callbackUrl, callback);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        });

        instagramLoginDialog.show();
    }

    private void fetchAccessTokenWithCode(String code, String clientId, String clientSecret, String callbackUrl, final Instagram.LoginCallback callback) {
        // redirect_uri repeats the callbackUrl the dialog used, as the authorization code grant
        // requires the two to match.
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("grant_type", "authorization_code")
                .add("redirect_uri", callbackUrl)
                .add("code", code)
                .build();

        PostHelper postHelper = new PostHelper();
        postHelper.postRequest(Instagram.API_URL + ACCESS_TOKEN_PATH, requestBody, new PostHelper.PostCallback() {
            @Override
            public void done(JSONObject response) {
                // A null response ends the flow: nothing is saved and onLogin is not called.
                if (response == null) {
                    return;
                }
                try {
                    // The user is read before the token is saved, so a response without a "user"
                    // object stores nothing.
                    final InstagramUser instagramUser = new InstagramUser(response.getJSONObject("user"));
                    saveAccessToken(response.getString("access_token"));
                    saveUser(response.getJSONObject("user"));
                    saveUserId(instagramUser.getId());
                    // Posting moves onLogin onto the handler's looper, the main one unless
                    // setHandler replaced it, whatever thread called done.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogin(instagramUser);
                        }
                    });
                } catch (JSONException e) {
                    // A missing user or access_token key ends here before any save, so onLogin is
                    // not called and the preferences keep their old values.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Each save opens the same preferences file and applies its own edit, so the three keys are
     * committed separately.
     */
    private void saveAccessToken(String accessToken) {
        SharedPreferences instagramPreferences = mContext.getSharedPreferences("instagram", Context.MODE_PRIVATE);
        instagramPreferences.edit().putString("access_token", accessToken).apply();
    }

    private void saveUserId(String userId) {
        SharedPreferences instagramPreferences = mContext.getSharedPreferences("instagram", Context.MODE_PRIVATE);
        instagramPreferences.edit().putString("user_id", userId).apply();
    }

    private void saveUser(JSONObject user) {
        SharedPreferences instagramPreferences = mContext.getSharedPreferences("instagram", Context.MODE_PRIVATE);
        instagramPreferences.edit().putString("user", user.toString()).apply();
    }
}
