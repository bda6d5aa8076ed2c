/*
 * Lets the user pick a photo through a gallery chooser in the first tab, or through the Facebook
 * fragment in the second. A gallery result is copied into the app's private files as a new file
 * ending in .jpg. The copy's path is then either saved as the home background or sent to
 * CropImageActivity1 for cropping, and in both cases this screen finishes.
 */
package com.valrero.womantraditionalphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrero.womantraditionalphotosuit.fragment.FacebookFragment;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo from the phone's gallery or from Facebook. With the extra "activity" =
 * "HomeActivity" the photo becomes the home screen's background; otherwise it goes to cropping as
 * a new face.
 */
public class FaceActivity extends AppCompatActivity {

    private static final String TAG = FaceActivity.class.getSimpleName();
    /**
     * Tags the gallery request so onActivityResult ignores results meant for other requests.
     */
    private static final int GALLERY_REQUEST = 1;

    private View fl_gallery, fl_facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);

        fl_gallery = findViewById(R.id.fl_gallery);
        fl_facebook = findViewById(R.id.fl_facebook);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Gallery"));
        tabLayout.addTab(tabLayout.newTab().setText("Facebook"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only one frame shows at a time: position 0 shows the gallery frame and position
                // 1 the Facebook frame.
                fl_gallery.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                fl_facebook.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // On recreation, such as after rotation, the fragment manager restores the
        // FacebookFragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_facebook, FacebookFragment.newInstance()).commit();
        }
    }

    public void onClickGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen app may return a content URI, which is why the result is copied rather than
        // read by path.
        startActivityForResult(Intent.createChooser(intent, "Select a photo"), GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook login's result reaches FacebookFragment through here.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI end here with nothing
        // changed.
        if (requestCode != GALLERY_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The time-based name keeps each pick from overwriting an earlier copy.
        File file = new File(getFilesDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        if (!copy(data.getData(), file)) {
            Toast.makeText(this, "The photo cannot be read", Toast.LENGTH_SHORT).show();
            return;
        }

        // Calling equals on the constant keeps a missing extra from throwing; such a request goes
        // to cropping.
        if ("HomeActivity".equals(getIntent().getStringExtra("activity"))) {
            SharedPrefs.save(this, "camera_file", file.getAbsolutePath());
            GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.CAMETA;
        } else {
            Intent intent = new Intent(this, CropImageActivity1.class);
            intent.putExtra("selected_phone_image", file.getAbsolutePath());
            startActivity(intent);
        }
        finish();
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the buffer size only
            // sets the chunk length.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + uri, e);
            // Removes the partly written copy so no broken image is left behind.
            file.delete();
            return false;
        }
    }
}
