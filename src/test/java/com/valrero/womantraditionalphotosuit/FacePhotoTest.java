package com.valrero.womantraditionalphotosuit;

import static com.valrero.womantraditionalphotosuit.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.valrero.womantraditionalphotosuit.util.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePhotoTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Picks the test photo in FaceActivity's gallery tab. */
    private static FaceActivity pick(Intent start) throws Exception {
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, start).setup().get();
        face.onClickGallery(null);
        Intent picker = shadowOf(face).getNextStartedActivity();
        shadowOf(face).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(face.isFinishing());
        return face;
    }

    @Test
    public void pickedPhotoIsCroppedForTheEditor() throws Exception {
        Intent crop = shadowOf(pick(null)).getNextStartedActivity();
        assertEquals(CropImageActivity1.class.getName(), crop.getComponent().getClassName());

        CropImageActivity1 cropper = Robolectric.buildActivity(CropImageActivity1.class, crop).setup().visible().get();
        idle();
        // The frame starts as a centred square; it is dragged to the photo's top-left corner.
        View frame = cropper.findViewById(R.id.cv_crop);
        touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f);
        touch(frame, MotionEvent.ACTION_MOVE, 0, 0);
        touch(frame, MotionEvent.ACTION_UP, 0, 0);
        cropper.onClickCropDone(null);

        Intent editor = shadowOf(cropper).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), editor.getComponent().getClassName());
        assertEquals(cropper.getDir("imageDir", 0).getAbsolutePath(), editor.getStringExtra("cropfile"));
        Bitmap face = BitmapFactory.decodeStream(new FileInputStream(new File(editor.getStringExtra("cropfile"), "profile.png")));
        // 0.7 of the photo's 300 pixel height, from its top-left corner.
        assertEquals(210, face.getWidth(), 1);
        assertEquals(210, face.getHeight(), 1);
        assertEquals(Color.BLUE, face.getPixel(0, 0));
        assertEquals(Color.RED, face.getPixel(face.getWidth() - 1, face.getHeight() - 1));
    }

    @Test
    public void galleryPhotoForHomeBecomesItsBackground() throws Exception {
        FaceActivity face = pick(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class)
                .putExtra("activity", "HomeActivity"));
        assertNull(shadowOf(face).getNextStartedActivity());
        assertEquals(GlobalData.MODE_BACKGROUND.CAMETA, GlobalData.modeBackground);

        View main = startHome().get().findViewById(R.id.rl_main_background);
        assertEquals(Color.BLUE, awaitBackground(main, null).getPixel(0, 0));
    }
}
