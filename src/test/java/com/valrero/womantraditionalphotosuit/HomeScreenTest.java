/*
 * Drives the home screen and the screens it leads to (face picking and cropping, backgrounds,
 * saving, My Photos, storage permission) through real views, touch events and started intents,
 * then checks image matrices, pixels, files and GlobalData. GlobalData and HomeActivity.suitList
 * are static, so setUp resets them before every test, and no test depends on what another left
 * behind. Each started activity is read with getNextStartedActivity and built by hand with
 * Robolectric.buildActivity, so every hop of a flow is explicit. photo() supplies one known
 * picture, blue in a corner and red elsewhere, so crops and backgrounds can be checked by single
 * pixels.
 */
package com.valrero.womantraditionalphotosuit;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mvc.imagepicker.ImagePicker;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** The home screen's face, backgrounds and saving; offline, help screens seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * Action bits that carry pointer index 1; ORed into ACTION_POINTER_DOWN or ACTION_POINTER_UP,
     * they mark the second finger as the one going down or up, because touch() gives each finger
     * an id equal to its index.
     */
    private static final int POINTER_1 = 1 << ACTION_POINTER_INDEX_SHIFT;
    /**
     * The application context used for system services, preferences and permissions in setUp.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Files the app saves land under this folder, and the saving and gallery tests create and
        // check files there.
        GlobalData.IMAGE_PATH = Environment.getExternalStorageDirectory() + "/WomanTraditionalPhotoSuit";
        // Each test starts with no background mode, no stored face matrix, an empty saved list and
        // no camera background, whatever an earlier test left in these statics.
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        GlobalData.matrix = null;
        GlobalData.saveList.clear();
        GlobalData.is_camera_backgroud = false;
        HomeActivity.suitList.clear();
        // No active network, so the app runs offline; the backgrounds test depends on this,
        // because offline the backgrounds screen leaves a drawable id in the preferences.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // These flags mark the help screens as seen, so starting the home screen does not put a
        // help screen ahead of the intents the tests read.
        SharedPrefs.save(app, "show_s1", "true");
        SharedPrefs.save(app, "show_s3", "true");
        // Storage is granted by default; deniedStorageIsAskedForOnlyOnce revokes it for itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void dragPinchAndTwistMoveTheFace() {
        // A plain 100x80 red face saved where the home screen loads it, so iv_view_face has a
        // drawable to move.
        Bitmap red = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        GlobalData.saveToInternalStorage(red);
        ImageView face = (ImageView) startHome().get().findViewById(R.id.iv_view_face);
        assertNotNull(face.getDrawable());
        // An identity matrix would put the face at the view's top-left, so a non-identity matrix
        // shows the start position was computed.
        assertFalse("the face starts centred, not in the corner", face.getImageMatrix().isIdentity());

        // start is read after ACTION_DOWN, so the press alone must not move the face; only the 50
        // px right and 30 px down of the move may.
        touch(face, ACTION_DOWN, 100, 100);
        float[] start = values(face);
        touch(face, ACTION_MOVE, 150, 130);
        touch(face, ACTION_UP, 150, 130);
        assertEquals(start[Matrix.MTRANS_X] + 50, values(face)[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 30, values(face)[Matrix.MTRANS_Y], 0.01);

        // Two fingers spread from 200 to 400 pixels apart; the pinch starts at 300.
        touch(face, ACTION_DOWN, 100, 200);
        // The second finger goes down 200 px from the first, but the scale is taken from the first
        // move, where the fingers are 300 px apart.
        touch(face, ACTION_POINTER_DOWN | POINTER_1, 100, 200, 300, 200);
        touch(face, ACTION_MOVE, 50, 200, 350, 200);
        touch(face, ACTION_MOVE, 0, 200, 400, 200);
        touch(face, ACTION_POINTER_UP | POINTER_1, 0, 200, 400, 200);
        touch(face, ACTION_UP, 0, 200);
        // 400 / 300 = 4/3; measured from the pointer-down distance it would be 400 / 200 = 2, and
        // the drag before left the scale at 1.
        assertEquals(4 / 3f, values(face)[Matrix.MSCALE_X], 0.01);

        // Two fingers turn 30 degrees clockwise about their centre, and so does the face.
        touch(face, ACTION_DOWN, 100, 200);
        // Each finger starts 100 px from the centre (200, 200) and moves to (±86.6, ±50) from it:
        // still 100 px away, now at 30 degrees. Screen y points down, so that turn is clockwise.
        touch(face, ACTION_POINTER_DOWN | POINTER_1, 100, 200, 300, 200);
        touch(face, ACTION_MOVE, 113.4f, 150, 286.6f, 250);
        // The gesture is left open, with no finger up, so the next home screen must show the
        // matrix from the middle of a gesture.
        float[] turned = values(face);
        // For a matrix that turns by angle a and scales by s, MSCALE_X is s·cos a and MSKEW_Y is
        // s·sin a; atan2 gives back a (30 degrees) and hypot gives back s.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.1);
        // The finger distance stayed at 200 px, so the turn leaves the pinch's 4/3 as it was.
        assertEquals(4 / 3f, Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]), 0.01);

        // A new home screen, as after a rotation, shows the face where it was, and a touch starts from there.
        ImageView again = (ImageView) startHome().get().findViewById(R.id.iv_view_face);
        // The fresh activity must take the face's matrix from the earlier one, not centre the face
        // again.
        assertArrayEquals(turned, values(again), 0.01f);
        // A bare press on the new screen is the start of a drag, so the face must stay where it
        // was.
        touch(again, ACTION_DOWN, 10, 10);
        assertArrayEquals(turned, values(again), 0.01f);
    }

    @Test
    public void pickedPhotoIsCroppedForTheEditor() throws Exception {
        // pick(null) runs FaceActivity's gallery choice with photo(); FaceActivity in turn starts
        // the cropper, and this is its intent.
        Intent crop = shadowOf(pick(null)).getNextStartedActivity();
        CropImageActivity1 cropper = Robolectric.buildActivity(CropImageActivity1.class, crop).setup().visible().get();
        // Runs posted layout work so the crop frame has a size before the touches use getWidth and
        // getHeight.
        idle();
        // The frame starts as a centred square; it is dragged to the photo's top-left corner.
        View frame = cropper.findViewById(R.id.cv_crop);
        // Drags the frame from its centre to the origin, so the crop starts at the photo's
        // top-left corner.
        touch(frame, ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f);
        touch(frame, ACTION_MOVE, 0, 0);
        touch(frame, ACTION_UP, 0, 0);
        // Done crops and starts the editor.
        cropper.onClickCropDone(null);

        Intent editor = shadowOf(cropper).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), editor.getComponent().getClassName());
        // The editor is told the folder, not the file; it finds profile.png inside it.
        assertEquals(cropper.getDir("imageDir", 0).getPath(), editor.getStringExtra("cropfile"));
        Bitmap face = BitmapFactory.decodeStream(new FileInputStream(cropper.getDir("imageDir", 0) + "/profile.png"));
        // 0.7 of the photo's 300 pixel height, from its top-left corner.
        assertEquals(210, face.getWidth(), 1);
        assertEquals(210, face.getHeight(), 1);
        // The blue quarter covers x < 200 and y < 150, so the crop's corner (0, 0) is blue while
        // (209, 209) lies below it, in red.
        assertEquals(Color.BLUE, face.getPixel(0, 0));
        assertEquals(Color.RED, face.getPixel(face.getWidth() - 1, face.getHeight() - 1));
    }

    @Test
    public void cameraPhotoGoesToCropWhileACancelOrAMissingFaceDoNothing() throws Exception {
        HomeActivity home = startHome().get();
        // No face was saved in this test, so the home screen shows none.
        assertNull(((ImageView) home.findViewById(R.id.iv_view_face)).getDrawable());
        // A cancelled pick must start nothing.
        home.onActivityResult(ImagePicker.PICK_IMAGE_ID, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // A picked photo goes to the cropper as a file path in selected_phone_image, and that file
        // must exist.
        home.onActivityResult(ImagePicker.PICK_IMAGE_ID, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImageActivity1.class.getName(), crop.getComponent().getClassName());
        assertTrue(new File(crop.getStringExtra("selected_phone_image")).isFile());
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
        View top = popup.findViewById(R.id.top), bottom = popup.findViewById(R.id.bottom);
        // A third of the way along the top strip gives pure green, and the main background follows
        // the touch at once.
        touch(top, ACTION_DOWN, (top.getWidth() - 1) / 3f, 5);
        assertEquals(Color.GREEN, ((ColorDrawable) main.getBackground()).getColor());
        // A quarter of the way along the bottom strip gives a darker green, 0xFF008000.
        touch(bottom, ACTION_DOWN, (bottom.getWidth() - 1) / 4f, 5);
        assertEquals(0xFF008000, ((ColorDrawable) main.getBackground()).getColor());
        home.findViewById(R.id.iv_nobackground).performClick();
        // No background leaves a GradientDrawable in the app's cream colour instead of a
        // ColorDrawable.
        assertEquals(0xFFF3ECE0, ((GradientDrawable) main.getBackground()).getColor().getDefaultColor());

        // A background image as the backgrounds screen leaves it offline: a drawable id.
        SharedPrefs.save(home, "background_image", R.drawable.bg_3);
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
        controller.pause().resume();
        // previous is null, so any bitmap background is accepted; its corner pixel must match the
        // resource's corner pixel.
        assertEquals(BitmapFactory.decodeResource(home.getResources(), R.drawable.bg_3).getPixel(0, 0),
                awaitBackground(main, null).getPixel(0, 0));

        // A camera photo: the photo dialog's camera choice opens the picker.
        home.onClickBGCamera(null);
        // The camera choice of the photo dialog starts the picker; receiveResult hands it photo()
        // as if chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The earlier background is passed as previous, so only a newly painted bitmap counts;
        // photo()'s corner is blue.
        assertEquals(Color.BLUE, awaitBackground(main, main.getBackground()).getPixel(0, 0));

        // A gallery photo, through the dialog's gallery choice and FaceActivity.
        home.onClickBGCamera(null);
        // The gallery choice starts FaceActivity; pick builds it from that intent, returns photo()
        // and checks that it finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        pick(shadowOf(home).getNextStartedActivity());
        // The home screen picks up the gallery photo only on resume, so the test pauses and
        // resumes it.
        controller.pause().resume();
        assertEquals(Color.BLUE, awaitBackground(main, main.getBackground()).getPixel(0, 0));
        // The gallery path leaves the mode as GlobalData.MODE_BACKGROUND.CAMETA, as the camera
        // path would.
        assertEquals(GlobalData.MODE_BACKGROUND.CAMETA, GlobalData.modeBackground);
    }

    @Test
    public void doneSavesAJpegThatMyPhotosListsAndDeleteAllEmptiesIt() throws Exception {
        // An empty 100x80 face is enough for Done to have something to save.
        GlobalData.saveToInternalStorage(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        HomeActivity home = startHome().get();
        home.findViewById(R.id.iv_done).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // After the toast, Done forwards the saved path to the next screen under savedfilepath.
        Intent forward = shadowOf(home).getNextStartedActivity();
        String saved = forward.getStringExtra("savedfilepath");
        assertTrue(saved.endsWith(".jpeg") && new File(saved).length() > 0);
        // Built from the forwarding intent, MyPhotosActivity lists the one saved file and passes
        // straight on to the viewer.
        Activity forwarding = Robolectric.buildActivity(MyPhotosActivity.class, forward).setup().get();
        assertEquals(Arrays.asList(saved), GlobalData.saveList);
        assertEquals(ViewSaveImagesActivity.class.getName(),
                shadowOf(forwarding).getNextStartedActivity().getComponent().getClassName());

        // My Photos lists only .jpeg files, newest first; a tap opens the viewer at that one.
        File older = new File(GlobalData.IMAGE_PATH, "100.jpeg"), other = new File(GlobalData.IMAGE_PATH, "300.png");
        // One more .jpeg and one .png beside the saved file; only the .jpeg may be listed.
        assertTrue(older.createNewFile() && other.createNewFile());
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().visible().get();
        idle();
        // The new screen rescans the folder: the saved file comes first, 100.jpeg second, and
        // 300.png is left out.
        assertEquals(Arrays.asList(saved, older.getPath()), GlobalData.saveList);
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.rv_gallery);
        // Tapping the second cell must open the viewer at index 1, not at 0.
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(1, ((ViewPager) Robolectric.buildActivity(ViewSaveImagesActivity.class, viewer).setup().get()
                .findViewById(R.id.vp_images)).getCurrentItem());

        // Delete all asks first; only the positive button deletes.
        photos.deleteGalleryPhoto(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both .jpeg files are gone, the .png is kept, and the empty list swaps the grid for the
        // placeholder.
        assertFalse(older.exists() || new File(saved).exists());
        assertTrue(other.exists() && GlobalData.saveList.isEmpty());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_nophoto).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void emptyGalleryShowsThePlaceholderAndAsksNothing() {
        // Nothing has been saved in this test, so the gallery starts empty.
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_nophoto).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.rv_gallery).getVisibility());
        // With nothing to delete, no confirmation dialog may appear.
        photos.deleteGalleryPhoto(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStorageIsAskedForOnlyOnce() {
        // Revokes what setUp granted, so MyPhotosActivity has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MyPhotosActivity> photos = Robolectric.buildActivity(MyPhotosActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(photos.get()).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Denies both permissions in the order asked.
        photos.get().onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{denied, denied});
        // A resume is where a second request would come from; assertSame shows the last request is
        // still the first one.
        photos.pause().resume();
        assertSame(asked, shadowOf(photos.get()).getLastRequestedPermission());
    }

    private static ActivityController<HomeActivity> startHome() {
        // setup runs create, start and resume; visible attaches the window so views get laid out.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        // Runs what the start posted to the main looper, such as layout and image loading, before
        // the test reads views.
        idle();
        return home;
    }

    /** Picks photo() in FaceActivity's gallery tab. */
    private static FaceActivity pick(Intent start) throws Exception {
        // FaceActivity is built from start, or with Robolectric's default intent when start is
        // null.
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, start).setup().get();
        face.onClickGallery(null);
        Intent picker = shadowOf(face).getNextStartedActivity();
        shadowOf(face).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // FaceActivity must finish once it has handed the photo on.
        assertTrue(face.isFinishing());
        return face;
    }

    /** A 400x300 photo, blue in its top-left quarter and red elsewhere. */
    private static File photo() throws Exception {
        // 400x300 red, then a 200x150 blue rectangle from (0, 0), which is the top-left quarter.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 0, 200, 150, blue);
        // Always the same cache file, written again on every call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the colours read back
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs the main-looper tasks already due without moving the clock; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float[] values(ImageView view) {
        // The nine entries of the 3x3 matrix in row-major order, read through the Matrix.M*
        // indices.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** A touch event with one finger per (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Two values per finger; an odd last value is ignored.
        int count = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            // Pointer ids equal indices, so POINTER_1 and the second (x, y) pair name the same
            // finger.
            properties[i].id = i;
            properties[i].toolType = TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Pressure 1 makes each contact a full touch.
            coords[i].pressure = 1;
        }
        // Down time and event time are both 0; a precision of 1 and zeroed meta state, buttons,
        // device, edge flags, source and flags leave the event plain.
        MotionEvent event = obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Recycled only after dispatch returns, since the view must not keep the event.
        event.recycle();
    }

    /** Waits, bounded, for Picasso to paint a new bitmap background on the view. */
    private static Bitmap awaitBackground(View view, Drawable previous) throws InterruptedException {
        // At most 50 rounds: about 5 s of looper time and 2.5 s of real sleep before giving up.
        for (int i = 0; i < 50; i++) {
            // Picasso's dispatcher batches its results on the clock, which only moves here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A drawable equal to previous, or one that is not a bitmap (such as a colour), does
            // not count.
            if (view.getBackground() != previous && view.getBackground() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getBackground()).getBitmap();
            }
            // Real time for the decoding threads; the looper clock alone does not run them.
            Thread.sleep(50);
        }
        throw new AssertionError("no bitmap background");
    }
}
