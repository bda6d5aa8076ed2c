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
 * Starts the app as the host does, from its launcher activity, goes to the home screen and from
 * there to the background images and more apps screens, and writes a picture of each screen it
 * shows to target/screens/. Not part of the test run: the README runs it by name, with
 * the stand-in server started (-Dbase.url points the app at another server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // base.url overrides the server; without it the app's own URL is kept.
        GlobalData.BASE_URL = System.getProperty("base.url", GlobalData.BASE_URL);

        Activity splash = Robolectric.buildActivity(Splash_MenuActivity.class).setup().visible().get();
        shot(splash, "1-splash");
        splash.findViewById(R.id.btn_start).performClick();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible();
        // Home may open its help first; it is shown, dismissed, and home is resumed.
        if (shadowOf(home.get()).peekNextStartedActivity() != null) {
            Activity help = open(home.get());
            shot(help, "2-help");
            help.findViewById(R.id.show_screen_dialog).performClick();
            home.pause().resume();
        }
        // Wall-clock waits let the web service and images arrive over real threads.
        settle(5000);
        shot(home.get(), "3-home");
        home.get().findViewById(R.id.ll_select_suit).performClick();
        settle(2000);
        shot(home.get(), "4-suits");

        home.get().onClickBGImage(null);
        Activity backgrounds = open(home.get());
        settle(3000);
        shot(backgrounds, "5-backgrounds");

        home.get().onClickMoreFrames(null);
        Activity moreApps = open(home.get());
        settle(3000);
        shot(moreApps, "6-more-apps");
    }

    /** Builds and shows the activity that the given one started last. */
    private static Activity open(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // asSubclass fails if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** Runs the main looper (and its clock) while background loads (web service, images) finish. */
    private static void settle(long millis) throws InterruptedException {
        // Each pass moves the looper clock 100 ms and sleeps 100 ms of real time, so 5000 ms is
        // about 50 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        settle(300);
        View root = activity.getWindow().getDecorView();
        // At xhdpi (2 px per dp) the 360x640 dp screen gives a bitmap of up to 720x1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the pictures land under the directory the test is run from.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
