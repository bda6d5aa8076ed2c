/*
 * Full-screen pager over the saved image paths, where each page is a plain ImageView filled by
 * Picasso.
 */
package com.valrero.womantraditionalphotosuit;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.util.GlobalData;

import java.io.File;

/**
 * Shows the saved pictures of My Photos (GlobalData.saveList) one at a time, starting at
 * GlobalData.selectGalleryImgPos; a swipe goes to the next one.
 */
public class ViewSaveImagesActivity extends AppCompatActivity {

    private ViewPager vp_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_save_images);
        vp_images = (ViewPager) findViewById(R.id.vp_images);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the shared list on each call, so its size at that moment sets the page
                // count.
                return GlobalData.saveList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewSaveImagesActivity.this);
                // The adapter adds its own view to the container, as PagerAdapter requires. It
                // then returns that view as the page key checked by isViewFromObject.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each entry is a file path. fit waits until the view is measured and decodes the
                // image at that size, and centerInside keeps the whole picture visible at its
                // aspect ratio.
                Picasso.with(ViewSaveImagesActivity.this).load(new File(GlobalData.saveList.get(position)))
                        .fit().centerInside().into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into range, so a position past the end opens the last page.
        vp_images.setCurrentItem(GlobalData.selectGalleryImgPos);
    }

    public void onClickCloseViewer(View view) {
        finish();
    }
}
