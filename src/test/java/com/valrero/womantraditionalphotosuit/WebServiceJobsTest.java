/*
 * Drives the suit pager, the background picker and the more-apps list against a local
 * MockWebServer. The server answers by path from a per-test map, logs each path it was asked for,
 * and gives 404 to anything unmapped. Tests use that log to prove what the screens requested, and
 * fake online or offline states to exercise the cached and built-in fallbacks. Static app state is
 * reset before each test, and waitFor drives the main looper and its clock until the async results
 * arrive.
 */
package com.valrero.womantraditionalphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.valrero.womantraditionalphotosuit.model.Suit;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The web service's jobs through the app's screens, against a local MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /** A 4x6 PNG the server hands out as a background image. */
    private static final String PNG_4X6 = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAGCAYAAADkOT91AAAAEklEQVR42mMwTjvzHxkz0EIAAE2zOWHqXzZVAAAAAElFTkSuQmCC";

    /**
     * Canned answers keyed by request path without its query; a test fills this before building
     * the screen that asks.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * Synchronized because the dispatcher adds to it on the server's threads while the test reads
     * it on its own.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private MockWebServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the query so that, for example, "/suits?app_id=31" finds the answer stored
                // under "/suits".
                String path = request.getPath().split("\\?")[0];
                asked.add(path);
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Every screen builds its URLs on this base, so all requests reach the local server.
        GlobalData.BASE_URL = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single activity, so each test resets them before any screen
        // reads them.
        HomeActivity.suitList.clear();
        GlobalData.pager_position = 0;
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        SharedPrefs.save(app, "show_s1", "true");
        SharedPrefs.save(app, "show_s3", "true");
        // Starts each test online; offline tests switch this off before building their screen.
        setOnline(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void suitsLoadIntoPagerAndStripAreCachedAndUsedOffline() throws Exception {
        answers.put("/suits", json("{\"status\":\"1\",\"data\":[" + suit("a") + "," + suit("b") + "," + suit("c") + "]}"));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final CustomViewPager pager = (CustomViewPager) home.findViewById(R.id.viewpager);
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.rv_suits);
        // The suits arrive asynchronously, so the looper is driven until the pager's adapter holds
        // all three.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // takeRequest gives the first recorded request with its full path, which shows that the
        // query carries app_id=31.
        assertEquals("/suits?app_id=31", server.takeRequest().getPath());
        assertEquals(3, strip.getAdapter().getItemCount());
        // The raw answer is cached under "suitjsondata", so the last image URL must appear in it.
        assertTrue(SharedPrefs.getString(home, "suitjsondata").contains("/img/c.png"));

        // the strip follows the pager, and a tap on the strip moves the pager
        pager.setCurrentItem(2, false);
        // Lets the strip's reaction to the page change run before its selected position is read.
        idle();
        assertEquals(2, ((com.valrero.womantraditionalphotosuit.adapter.SuitAdapter) strip.getAdapter()).getSelectPos());
        // item() lays the strip out first; without layout no view holder exists to click.
        item(strip, 1).findViewById(R.id.iv_suit).performClick();
        assertEquals(1, pager.getCurrentItem());

        // offline, a new home screen rebuilds the list from the cache without a request
        HomeActivity.suitList.clear();
        setOnline(false);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // "/suits" was asked for only once, so the offline screen made no request of its own.
        assertEquals(1, Collections.frequency(asked, "/suits"));
        assertEquals(3, ((CustomViewPager) offline.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(HomeActivity.suitList.get(2).getImage().endsWith("/img/c.png"));
    }

    @Test
    public void otherStatusKeepsTheOldSuitsAndFailureShowsToast() throws Exception {
        answers.put("/suits", json("{\"status\":\"1\",\"data\":[" + suit("a") + "]}"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> HomeActivity.suitList.size() == 1);
        // Kept as a reference so that assertSame can prove the list object was not replaced.
        List<Suit> old = HomeActivity.suitList;

        // a new home screen asks again (the app id is marked changed on create)
        answers.put("/suits", json("{\"status\":\"0\",\"data\":[]}"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for the second request and for ChangeAppID to be false again, which here marks
        // that answer as handled.
        waitFor(() -> Collections.frequency(asked, "/suits") == 2 && !GlobalData.ChangeAppID);
        assertSame(old, HomeActivity.suitList);
        assertEquals(1, old.size());

        // A 500 answer leaves the list alone and shows the connection toast.
        answers.put("/suits", new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> "Check Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(old, HomeActivity.suitList);
    }

    @Test
    public void backgroundChosenOnlineReachesHomeAfterRetry() throws Exception {
        // The first background request fails, which should bring up a retry AlertDialog.
        answers.put("/backgrounds", new MockResponse().setResponseCode(500));
        BGImagesActivity screen = Robolectric.buildActivity(BGImagesActivity.class).setup().visible().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_bg_view);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        String url = server.url("/img/bg.png").toString();
        // Two images: one served by this server and one, "x", that cannot load; the grid must
        // still count both.
        answers.put("/backgrounds", json("{\"status\":\"1\",\"data\":[{\"image\":\"" + url + "\"},{\"image\":\"x\"}]}"));
        // The image bytes are the PNG constant decoded, so the painted bitmap's width shows it
        // came from this URL.
        answers.put("/img/bg.png", new MockResponse().setBody(new Buffer().write(Base64.decode(PNG_4X6, 0))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        item(grid, 0).findViewById(R.id.iv_bg).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(url, SharedPrefs.getString(app, "background_image"));
        // Width 4 is the served PNG's width, so Home is painting the downloaded image.
        assertBackgroundWidth(4);
    }

    @Test
    public void backgroundChosenOfflineReachesHome() throws Exception {
        setOnline(false);
        BGImagesActivity screen = Robolectric.buildActivity(BGImagesActivity.class).setup().visible().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_bg_view);
        // Offline, the grid holds 10 built-in backgrounds instead of asking the server.
        assertEquals(10, grid.getAdapter().getItemCount());
        item(grid, 2).findViewById(R.id.iv_bg).performClick();
        assertTrue(screen.isFinishing());
        // Position 2 is the third item, whose resource id is saved as an int rather than a URL.
        assertEquals(R.drawable.bg_3, SharedPrefs.getInt(app, "background_image"));
        assertEquals(GlobalData.MODE_BACKGROUND.BGIMAGE, GlobalData.modeBackground);
        // No path was logged, so the offline picker made no request at all.
        assertTrue(asked.isEmpty());
        assertBackgroundWidth(90);
    }

    @Test
    public void moreAppsRetryThenListWithoutThisApp() throws Exception {
        // One of the three apps has this app's own package, which the list should leave out.
        answers.put("/moreapps", json("{\"success\":\"true\",\"message\":\"m\",\"data\":[" + app("Other", "com.other")
                + "," + app("This", GlobalData.Package) + "," + app("Third", "com.third") + "]}"));
        setOnline(false);
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        View retry = screen.findViewById(R.id.tv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        setOnline(true);
        retry.performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, retry.getVisibility());
        // Three apps less this one leaves 2, with "com.third" moving to index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("com.third", MoreAppsActivity.menuList.get(1).getPackage_name());

        item(list, 1).performClick();
        // A tap opens the store page of the tapped app's package.
        assertEquals("market://details?id=com.third", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensClosedWhileLoadingLeaveNoDialogAndTakeTheLateAnswerQuietly() throws Exception {
        closeWhileLoading(BGImagesActivity.class, json("{\"status\":\"1\",\"data\":[{\"image\":\"x\"}]}"));
        closeWhileLoading(BGImagesActivity.class, new MockResponse().setResponseCode(500));
        closeWhileLoading(MoreAppsActivity.class, json("{\"success\":\"true\",\"data\":[" + app("Other", "com.other") + "]}"));
        // Each call replaces the dispatcher, so the answers map plays no part here.
        closeWhileLoading(HomeActivity.class, json("{\"status\":\"1\",\"data\":[" + suit("a") + "]}"));
    }

    /** Destroys the screen while its request is out, then lets the answer arrive. */
    private void closeWhileLoading(Class<? extends Activity> screen, final MockResponse answer) throws Exception {
        // Holds the server's answer until the screen has been destroyed.
        final CountDownLatch closed = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Bounded, so a screen that never closes cannot block the server thread for ever.
                closed.await(5, TimeUnit.SECONDS);
                return answer;
            }
        });
        // setup() sends the request and shows the loading dialog, whose answer is now held back.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen must dismiss the loading dialog.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        closed.countDown();
        // Polls up to 250 times 20 ms, about 5 seconds, until the late answer posts work to the
        // main looper.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle();
        // The latest dialog is still the loading one, so the late answer or failure showed no new
        // dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    /** Home, resumed with the chosen background, paints it; the width tells which image it is. */
    private void assertBackgroundWidth(final int width) throws Exception {
        // A fresh Home reads the saved background choice when it starts.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View main = home.findViewById(R.id.rl_main_background);
        waitFor(() -> {
            Drawable d = main.getBackground();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
        });
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes an active Wi-Fi network that is connected or disconnected; the screens read this
        // to decide between online and offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private String suit(String name) {
        // The image URL points at this server; it gives 404 unless a test maps that path.
        return "{\"image\":\"" + server.url("/img/" + name + ".png") + "\"}";
    }

    private static String app(String name, String pkg) {
        return "{\"name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"icon\":\"x\"}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    private static View item(RecyclerView rv, int position) {
        // Measures and lays out at a fixed 480x800, so the RecyclerView binds view holders for the
        // visible positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // Null if the position lies outside the laid-out area, which would throw here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Runs only tasks already due, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // About 250 rounds of 20 ms; each round also sleeps for real, so background threads can
        // finish.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // the clock moves too, for the image loader's delayed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Reached only after the 5 seconds run out without the condition holding.
        fail("condition not reached");
    }
}
