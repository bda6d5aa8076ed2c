package com.valrero.womantraditionalphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valrero.womantraditionalphotosuit.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the host does, from its launcher activity, and writes a picture of each
 * screen it shows to target/screens/. Not part of the test run: the README runs it by name, with
 * the stand-in server started (-Dbase.url points the app at another server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        GlobalData.BASE_URL = System.getProperty("base.url", GlobalData.BASE_URL);

        Activity splash = Robolectric.buildActivity(Splash_MenuActivity.class).setup().visible().get();
        shot(splash, "1-splash");
        splash.findViewById(R.id.btn_start).performClick();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible();
        Intent help = shadowOf(home.get()).getNextStartedActivity();
        if (help != null) {
            Activity helpScreen = Robolectric.buildActivity(ShowScreenDialogActivity.class, help).setup().visible().get();
            shot(helpScreen, "2-help");
            helpScreen.findViewById(R.id.show_screen_dialog).performClick();
            home.pause().resume();
        }
        settle(5000);
        home.get().findViewById(R.id.ll_select_suit).performClick();
        settle(2000);
        shot(home.get(), "3-home");
    }

    /** Runs the main looper (and its clock) while background loads (web service, images) finish. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        settle(300);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
