// Stand-in for the Facebook SDK (com.facebook.login.widget): only the members this app calls. Sign-in is not
// rebuilt: a click asks for a login that nothing here can grant and only says so.
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Facebook login is not available", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** No login is asked of Facebook, so the permissions are not used. */
    public void setReadPermissions(String... permissions) {
    }

    /** No login activity is started, so no fragment receives its result. */
    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
