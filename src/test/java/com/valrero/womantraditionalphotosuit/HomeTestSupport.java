package com.valrero.womantraditionalphotosuit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Shared steps of the home screen's tests: a fresh offline app with its help screens seen. */
final class HomeTestSupport {

    static void reset() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalData.IMAGE_PATH = Environment.getExternalStorageDirectory() + "/WomanTraditionalPhotoSuit";
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        GlobalData.matrix = null;
        GlobalData.saveList.clear();
        GlobalData.is_camera_backgroud = false;
        GlobalData.is_bg_selected = false;
        HomeActivity.suitList.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SharedPrefs.save(app, "show_s1", "true");
        SharedPrefs.save(app, "show_s3", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The editors' result: a red face where home reads it. */
    static void saveFace() {
        Bitmap face = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        GlobalData.saveToInternalStorage(face);
    }

    /** A 400x300 photo, blue in its top-left quarter and red elsewhere. */
    static File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 0, 200, 150, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a touch event with one pointer per (x, y) pair, pointer ids 0, 1, ... */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits, bounded, for Picasso to paint a new bitmap background on the view. */
    static Bitmap awaitBackground(View view, Drawable previous) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Picasso's dispatcher batches its results on the clock, which only moves here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable background = view.getBackground();
            if (background != previous && background instanceof BitmapDrawable) {
                return ((BitmapDrawable) background).getBitmap();
            }
            Thread.sleep(50);
        }
        fail("no bitmap background");
        return null;
    }
}
