package com.valrero.womantraditionalphotosuit;

import static com.valrero.womantraditionalphotosuit.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mvc.imagepicker.ImagePicker;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.GradientView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void dragPinchAndTwistMoveTheFace() {
        saveFace();
        ImageView face = (ImageView) startHome().get().findViewById(R.id.iv_view_face);
        assertNotNull(face.getDrawable());

        touch(face, MotionEvent.ACTION_DOWN, 100, 100);
        float[] start = values(face);
        touch(face, MotionEvent.ACTION_MOVE, 150, 130);
        touch(face, MotionEvent.ACTION_UP, 150, 130);
        float[] dragged = values(face);
        assertEquals(start[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01);

        // Two fingers spread from 200 to 400 pixels apart; the pinch starts at 300.
        touch(face, MotionEvent.ACTION_DOWN, 100, 200);
        touch(face, MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 100, 200, 300, 200);
        touch(face, MotionEvent.ACTION_MOVE, 50, 200, 350, 200);
        touch(face, MotionEvent.ACTION_MOVE, 0, 200, 400, 200);
        touch(face, MotionEvent.ACTION_POINTER_UP | POINTER_1, 0, 200, 400, 200);
        touch(face, MotionEvent.ACTION_UP, 0, 200);
        assertEquals(4 / 3f, values(face)[Matrix.MSCALE_X], 0.01);

        // Two fingers turn 30 degrees clockwise about their centre; so does the face.
        touch(face, MotionEvent.ACTION_DOWN, 100, 200);
        touch(face, MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 100, 200, 300, 200);
        touch(face, MotionEvent.ACTION_MOVE, 113.4f, 150, 286.6f, 250);
        float[] turned = values(face);
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.1);
        assertEquals(4 / 3f, Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]), 0.01);
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void eachBackgroundKindLandsOnHome() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        View main = home.findViewById(R.id.rl_main_background);

        // Colour: the top strip picks a hue, the bottom strip a shade of it.
        home.findViewById(R.id.iv_color_picker).performClick();
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GradientView top = popup.findViewById(R.id.top), bottom = popup.findViewById(R.id.bottom);
        touch(top, MotionEvent.ACTION_DOWN, (top.getWidth() - 1) / 3f, 5);
        assertEquals(Color.GREEN, ((ColorDrawable) main.getBackground()).getColor());
        touch(bottom, MotionEvent.ACTION_DOWN, (bottom.getWidth() - 1) / 4f, 5);
        assertEquals(0xFF008000, ((ColorDrawable) main.getBackground()).getColor());
        assertEquals(GlobalData.MODE_BACKGROUND.COLOR, GlobalData.modeBackground);

        home.findViewById(R.id.iv_nobackground).performClick();
        assertEquals(0xFFF3ECE0, ((GradientDrawable) main.getBackground()).getColor().getDefaultColor());
        assertEquals(GlobalData.MODE_BACKGROUND.NONE, GlobalData.modeBackground);

        // A background image, as the backgrounds screen leaves it (offline: a drawable id).
        SharedPrefs.save(home, "background_image", R.drawable.bg_3);
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
        controller.pause().resume();
        assertEquals(BitmapFactory.decodeResource(home.getResources(), R.drawable.bg_3).getPixel(0, 0),
                awaitBackground(main, null).getPixel(0, 0));

        // A camera photo, through the camera choice of the photo dialog.
        home.onClickBGCamera(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertEquals(Color.BLUE, awaitBackground(main, main.getBackground()).getPixel(0, 0));
        assertEquals(GlobalData.MODE_BACKGROUND.CAMETA, GlobalData.modeBackground);
        assertTrue(new File(SharedPrefs.getString(home, "camera_file")).isFile());
    }

    @Test
    public void cameraPhotoGoesToCropAndACancelDoesNothing() throws Exception {
        HomeActivity home = startHome().get();
        home.onActivityResult(ImagePicker.PICK_IMAGE_ID, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onActivityResult(ImagePicker.PICK_IMAGE_ID, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImageActivity1.class.getName(), crop.getComponent().getClassName());
        assertTrue(new File(crop.getStringExtra("selected_phone_image")).isFile());
    }

    @Test
    public void missingFaceFileLeavesTheFaceEmpty() {
        HomeActivity home = startHome().get();
        assertNull(((ImageView) home.findViewById(R.id.iv_view_face)).getDrawable());
    }

    @Test
    public void doneSavesAJpegThatMyPhotosLists() {
        saveFace();
        HomeActivity home = startHome().get();
        home.findViewById(R.id.iv_done).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());

        Intent myPhotos = shadowOf(home).getNextStartedActivity();
        String saved = myPhotos.getStringExtra("savedfilepath");
        assertTrue(saved.endsWith(".jpeg") && new File(saved).length() > 0);
        Activity photos = Robolectric.buildActivity(MyPhotosActivity.class, myPhotos).setup().get();
        assertEquals(Collections.singletonList(saved), GlobalData.saveList);
        assertEquals(ViewSaveImagesActivity.class.getName(),
                shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }
}
