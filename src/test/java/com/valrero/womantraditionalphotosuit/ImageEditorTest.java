/*
 * Tests the two face editors, ImageEditorActivity with its PaintView and ImageEditorActivity1 with
 * its HoverView. Each test writes a crop into a fresh temporary folder, opens an editor on it
 * through the cropfile extra, sends strokes placed by fractions of the picture, and reads pixels
 * back from the edited bitmap or from the saved profile.png under
 * GlobalData.IMAGE_PATH/.tempImage. start() and stroke() both end by running the main looper for a
 * second, so each check sees the result of the step before it.
 */
package com.valrero.womantraditionalphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.HoverView;
import com.valrero.womantraditionalphotosuit.widget.PaintView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
    /**
     * The greys differ by 10 in each channel (200 against 210), which the magic threshold test
     * relies on; the red is far from both.
     */
    private static final int GREY = 0xFFC8C8C8, GREY2 = 0xFFD2D2D2, RED = 0xFFCC3333;

    /**
     * Each newFolder call gives a folder of its own, and all are removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the editor on a crop: two close greys left and right with a red square in the middle. */
    private <T extends Activity> T start(Class<T> editor, boolean readable) throws Exception {
        File dir = tmp.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "profile.png"))) {
            if (readable) {
                // Left half GREY, right half GREY2 from x = 50, and a red square over 30 to 70 on
                // both axes, so the centre and the 0.68 row are red.
                Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                photo.eraseColor(GREY);
                Canvas canvas = new Canvas(photo);
                Paint paint = new Paint();
                paint.setColor(GREY2);
                canvas.drawRect(50, 0, 100, 100, paint);
                paint.setColor(RED);
                canvas.drawRect(30, 30, 70, 70, paint);
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // Bytes that do not decode as a picture, for the unreadable case.
                out.write("not a picture".getBytes());
            }
        }
        // The editors' help screen counts as seen, as in HomeScreenTest.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "show_s2", "true");
        T activity = Robolectric.buildActivity(editor, new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("cropfile", dir.getPath())).setup().visible().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Moves the looper clock a full second, so delayed tasks posted by the editor also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A 20 px horizontal stroke given to target, centred where view shows (rx, ry) of picture. */
    private static void stroke(View target, View view, Bitmap picture, float rx, float ry) {
        // s is the fit-centre scale: on a 400x600 view, a 100x100 picture gets s = min(4, 6) = 4
        // and is shown 400 px wide and centred.
        float s = Math.min((float) view.getWidth() / picture.getWidth(), (float) view.getHeight() / picture.getHeight());
        // With that scale, rx = 0.1 gives 200 + (0.1 − 0.5) · 100 · 4 = 40 px.
        float x = view.getWidth() / 2f + (rx - .5f) * picture.getWidth() * s;
        float y = view.getHeight() / 2f + (ry - .5f) * picture.getHeight() * s;
        // 10 px either side of the point: a 20 px stroke on screen, about 5 picture pixels when s
        // is 4.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 10, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 10, y, 0));
        idle();
    }

    private static int at(Bitmap picture, float rx, float ry) {
        // Fractions become pixel indices: 0.5 gives pixel 50 of 100, 0.68 gives 68, still inside
        // the red square.
        return picture.getPixel((int) (rx * picture.getWidth()), (int) (ry * picture.getHeight()));
    }

    private static Bitmap savedFace() throws IOException {
        return BitmapFactory.decodeStream(new FileInputStream(GlobalData.IMAGE_PATH + "/.tempImage/profile.png"));
    }

    @Test
    public void hoverEditorErasesRepairsUndoesRedoesAndSavesTheFace() throws Exception {
        ImageEditorActivity1 editor = start(ImageEditorActivity1.class, true);
        RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.mainLayout);
        // The HoverView is the layout's last child.
        HoverView hover = (HoverView) main.getChildAt(main.getChildCount() - 1);
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.simpleTabLayout);
        tabs.getTabAt(1).select();
        ((SeekBar) editor.findViewById(R.id.sb_offset)).setProgress(0);

        // A stroke across the middle of the red square, in the mode of tab 1.
        stroke(hover, hover, hover.save(), .5f, .5f);
        assertEquals(0, Color.alpha(at(hover.save(), .5f, .5f)));
        // A point 18 picture pixels below the stroke stays red, so the brush stays small.
        assertEquals(RED, at(hover.save(), .5f, .68f));
        assertEquals(GREY, at(hover.save(), .05f, .05f));
        editor.onClickUndo(null);
        // Undo brings back the red that was erased; the stroke that follows erases it again.
        assertEquals(RED, at(hover.save(), .5f, .5f));
        stroke(hover, hover, hover.save(), .5f, .5f);

        tabs.getTabAt(2).select();
        stroke(hover, hover, hover.save(), .5f, .5f);
        // In tab 2 the same stroke puts the red back.
        assertEquals(RED, at(hover.save(), .5f, .5f));

        // The real Undo button, which the last undo greyed out and the new changes bring back.
        shadowOf(editor.findViewById(R.id.tv_undo1)).checkedPerformClick();
        // Undo takes back the repair, so the hole is there again.
        assertEquals(0, Color.alpha(at(hover.save(), .5f, .5f)));
        editor.onClickRedo(null);
        assertEquals(RED, at(hover.save(), .5f, .5f));
        // Redo brought the repair back, and this undo removes it, so the saved face keeps the
        // hole.
        editor.onClickUndo(null);

        // Saves the face and goes back to the home screen.
        editor.completeEdit(null);
        Bitmap face = savedFace();
        assertEquals(0, Color.alpha(at(face, .5f, .5f)));
        assertEquals(RED, at(face, .5f, .68f));
        assertEquals(HomeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paintEditorErasesPansWhileZoomingAndSavesTheFace() throws Exception {
        // An eraser size saved before the editor opens; the bar must show it, not a default.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "eraser_size", 40);
        ImageEditorActivity editor = start(ImageEditorActivity.class, true);
        assertEquals("the saved eraser size stays", 40, ((SeekBar) editor.findViewById(R.id.sb_eraser_size)).getProgress());
        // Touches go to the ll_editor layout, but their positions are worked out from where the
        // PaintView shows the picture.
        View zoom = editor.findViewById(R.id.ll_editor);
        PaintView paint = (PaintView) editor.findViewById(R.id.pv_image);
        ((SeekBar) editor.findViewById(R.id.sb_offset)).setProgress(0);

        stroke(zoom, paint, paint.getBitmapTransparent(), .5f, .5f);
        assertEquals(0, Color.alpha(at(paint.getBitmapTransparent(), .5f, .5f)));
        // At this eraser size the 0.66 row stays red.
        assertEquals(RED, at(paint.getBitmapTransparent(), .5f, .66f));
        // Undo is fully opaque once there is something to undo.
        assertEquals(1f, editor.findViewById(R.id.tv_undo1).getAlpha(), 0);

        ((TabLayout) editor.findViewById(R.id.simpleTabLayout)).getTabAt(3).select();
        // In tab 3 the 20 px stroke pans the view by 20 px, and the grey under it is not erased.
        stroke(zoom, paint, paint.getBitmapTransparent(), .1f, .1f);
        assertEquals(20f, paint.getTranslationX(), .01f);
        assertEquals(GREY, at(paint.getBitmapTransparent(), .1f, .1f));

        editor.completeEdit(null);
        // The saved face has the centre erased and the panned-over corner left.
        assertEquals(0, Color.alpha(at(savedFace(), .5f, .5f)));
        assertEquals(GREY, at(savedFace(), .1f, .1f));
    }

    @Test
    public void magicErasesTheConnectedSimilarColourAtTheThreshold() throws Exception {
        ImageEditorActivity editor = start(ImageEditorActivity.class, true);
        PaintView paint = (PaintView) editor.findViewById(R.id.pv_image);
        ((TabLayout) editor.findViewById(R.id.simpleTabLayout)).getTabAt(0).select();

        // A touch in the left grey clears that grey region, but the right grey, 10 per channel
        // away, stays at the default threshold.
        stroke(paint, paint, paint.getBitmapTransparent(), .1f, .5f);
        assertEquals(0, Color.alpha(at(paint.getBitmapTransparent(), .1f, .5f)));
        assertEquals(GREY2, at(paint.getBitmapTransparent(), .9f, .5f));

        ((SeekBar) editor.findViewById(R.id.magic_seekbar)).setProgress(10);
        // At threshold 10 the right grey goes too, while the red square, far from both greys,
        // stays.
        assertEquals(0, Color.alpha(at(paint.getBitmapTransparent(), .9f, .5f)));
        assertEquals(RED, at(paint.getBitmapTransparent(), .5f, .5f));
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesNothingToEdit() throws Exception {
        ImageEditorActivity editor = start(ImageEditorActivity.class, false);
        PaintView paint = (PaintView) editor.findViewById(R.id.pv_image);

        // An unreadable file leaves the view with no bitmap.
        assertNull(paint.getBitmapTransparent());
        // With no bitmap, touches are not consumed and no undo step is recorded.
        assertFalse(paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals(0, paint.getUndoCount());

        // The other editor closes instead, and stops without having made its view.
        ImageEditorActivity1 hover = start(ImageEditorActivity1.class, false);
        // ImageEditorActivity1 finishes on an unreadable file.
        assertTrue(hover.isFinishing());
        // Called by hand, because the controller only ran setup; it must not fail without the
        // view.
        hover.onStop();
    }
}
