/*
 * Shows one of three full-screen background images chosen by the "s" extra, and closes with result
 * code 2 whether the user taps close or presses back.
 */
package com.valrero.womantraditionalphotosuit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

public class ShowScreenDialogActivity extends AppCompatActivity {
    private RelativeLayout show_screen_dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_screen_dialog);
        show_screen_dialog=(RelativeLayout)findViewById(R.id.show_screen_dialog);
        // Any value other than "s1" or "s2" falls through to the s3 image.
        if (getIntent().getExtras().getString("s").equals("s1")){
            show_screen_dialog.setBackgroundResource(R.mipmap.s1);
        }else if(getIntent().getExtras().getString("s").equals("s2")){
            show_screen_dialog.setBackgroundResource(R.mipmap.s2);
        }else{
            show_screen_dialog.setBackgroundResource(R.mipmap.s3);
        }

    }
    public void onClickCloseScreen(View view){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // The result always carries code 2 and an empty MESSAGE extra, so the caller cannot tell
        // which way the screen was closed.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(2, intent);
        finish();
    }
}
