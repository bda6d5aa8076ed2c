// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt:
// a login result reaches the registered callback only through onActivityResult, from a caller's own Intent.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Request code of a login result. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** Extras of a login result Intent: the granted token and the user it belongs to. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginButton.registerCallback; the latest registration receives the results. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Delivers a login result: RESULT_OK with a token makes it and the user's profile current and
     * calls onSuccess; RESULT_OK without a token calls onError; any other result calls onCancel.
     * Returns false when the request code is not a login or no callback is registered.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
        } else if (data == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            loginCallback.onError(new FacebookException("Login result without an access token"));
        } else {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), userId);
            AccessToken.setCurrentAccessToken(accessToken);
            // The SDK fetches the profile from Graph afterwards. Here it is set at once and holds
            // only the id.
            Profile.setCurrentProfile(new Profile(userId));
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
