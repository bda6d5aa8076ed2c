package com.valrero.womantraditionalphotosuit;

import static com.valrero.womantraditionalphotosuit.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrero.womantraditionalphotosuit.util.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void gridOpensTheViewerAndDeleteAllEmptiesIt() throws Exception {
        File dir = new File(GlobalData.IMAGE_PATH);
        dir.mkdirs();
        File older = new File(dir, "100.jpeg"), newer = new File(dir, "200.jpeg"), other = new File(dir, "300.png");
        for (File file : new File[]{older, newer, other}) {
            assertTrue(file.createNewFile());
        }
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().visible().get();
        idle();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), GlobalData.saveList);

        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.rv_gallery);
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        ViewPager pager = (ViewPager) Robolectric.buildActivity(ViewSaveImagesActivity.class, viewer).setup().get()
                .findViewById(R.id.vp_images);
        assertEquals(1, pager.getCurrentItem());

        photos.deleteGalleryPhoto(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists() || newer.exists());
        assertTrue(other.exists());
        assertTrue(GlobalData.saveList.isEmpty());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_nophoto).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void emptyGalleryShowsThePlaceholderAndAsksNothing() {
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_nophoto).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.rv_gallery).getVisibility());
        photos.deleteGalleryPhoto(null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
