/*
 * Drives the Facebook tab of FaceActivity against a local server that plays the Graph API. It uses
 * the Facebook classes in stubs. Each test sets or clears the static token and profile, queues one
 * Graph answer, and opens the tab. It then waits for the album request and for the loading dialog
 * to close before checking the list and the login views. Logging in is simulated by passing a
 * login result Intent to the fragment's onActivityResult.
 */
package com.valrero.womantraditionalphotosuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.valrero.womantraditionalphotosuit.FaceActivity;
import com.valrero.womantraditionalphotosuit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FacebookFragmentTest {

    /**
     * The two albums give "picture" in two forms, a nested object with data.url and a plain
     * string, so the list must accept both.
     */
    private static final String ALBUMS = "{\"data\":[{\"id\":\"1\",\"name\":\"Family\",\"picture\":{\"data\":{\"url\":\"http://localhost:1/a.png\"}}},"
            + "{\"id\":\"2\",\"name\":\"Holidays\",\"picture\":\"http://localhost:1/b.png\"}]}";

    private MockWebServer server;
    private FaceActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The trailing slash is cut because GraphRequest adds one before any path that lacks it,
        // so the URL never gets "//".
        FacebookSdk.setGraphBaseUrl(server.url("/").toString().replaceAll("/$", ""));
        // The token and profile are statics that keep their values between tests, so each test
        // starts signed out.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts FaceActivity and opens its Facebook tab. */
    private View openFacebookTab() {
        activity = Robolectric.buildActivity(FaceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.fl_facebook);
    }

    /** Waits for the Graph call and for its answer to reach the fragment, which closes the dialog. */
    private RecordedRequest awaitGraphCall() throws Exception {
        // Returns null if no request comes within 5 seconds.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 10 ms, about 5 seconds, running the posted Graph callback that
        // should close the dialog.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return request;
    }

    private static int albumCount(View tab) {
        RecyclerView.Adapter adapter = ((RecyclerView) tab.findViewById(R.id.rv_album)).getAdapter();
        // -1 means no adapter was ever set, as opposed to an empty album list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void tokenAndProfile_listAlbumsOfTheProfile() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-1", "1001"));
        Profile.setCurrentProfile(new Profile("1001"));
        server.enqueue(new MockResponse().setBody(ALBUMS));

        View tab = openFacebookTab();
        RecordedRequest request = awaitGraphCall();

        // The fields value, including "type=normal", is part of the graph path; the token follows
        // with '&' because the path already holds '?'.
        assertTrue(request.getPath(), request.getPath().startsWith("/1001/albums/?fields=picture,id,name,type=normal&access_token=tok-1"));
        assertEquals(2, albumCount(tab));
        // Lets the list lay out its rows so that the second child exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv_album);
        assertEquals("Holidays", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_facebook_albumlist).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void loginResultThroughOnActivityResult_listsAlbums() throws Exception {
        server.enqueue(new MockResponse().setBody(ALBUMS));
        View tab = openFacebookTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_facebook_albumlist).getVisibility());

        Intent result = new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "tok-2")
                .putExtra(CallbackManager.EXTRA_USER_ID, "2002");
        // Passing the login request code makes CallbackManager set the token and profile and call
        // onSuccess, which starts the album request.
        activity.getSupportFragmentManager().findFragmentById(R.id.fl_facebook)
                .onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, result);
        RecordedRequest request = awaitGraphCall();

        assertTrue(request.getPath(), request.getPath().startsWith("/2002/albums/") && request.getPath().endsWith("access_token=tok-2"));
        assertEquals(2, albumCount(tab));
        assertEquals(View.GONE, tab.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void graphError_leavesNoListAndClosesDialog() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("expired", "1001"));
        Profile.setCurrentProfile(new Profile("1001"));
        // A 400 with a Graph "error" body reaches the fragment as an error response with no JSON.
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}"));

        View tab = openFacebookTab();
        awaitGraphCall();

        // The failed call set no adapter at all.
        assertEquals(-1, albumCount(tab));
    }

    @Test
    public void logout_bringsLoginButtonBack() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-1", "1001"));
        Profile.setCurrentProfile(new Profile("1001"));
        server.enqueue(new MockResponse().setBody(ALBUMS));
        View tab = openFacebookTab();
        awaitGraphCall();

        tab.findViewById(R.id.btn_logout).performClick();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_facebook_albumlist).getVisibility());
        // Logging out must also clear the static token and profile.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(Profile.getCurrentProfile());
    }
}
