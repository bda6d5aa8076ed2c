/*
 * Start menu: shows its layout and opens HomeActivity when Start is tapped.
 */
package com.valrero.womantraditionalphotosuit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Splash_MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_menu);
    }

    /**
     * The menu does not finish, so Back from the home screen returns here.
     */
    public void onClickStart(View view) {
        startActivity(new Intent(this, HomeActivity.class));
    }
}
