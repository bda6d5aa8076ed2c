/*
 * Checks the Instagram library under Robolectric against a MockWebServer. setUp points the static
 * Instagram.API_URL at the server and tearDown puts back the default, so these tests share global
 * state and cannot run side by side. Each test queues canned bodies with answer or answerData,
 * then calls a controller or helper whose callback fills an AtomicReference. It pumps the main
 * looper until that reference is set, then takes the recorded request to check its path, method
 * and body. The server hands out queued bodies in order, so each queue must line up with the calls
 * that consume it.
 */
package com.cymelix.android.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.cymelix.android.instagram.controllers.CommentController;
import com.cymelix.android.instagram.controllers.LoginController;
import com.cymelix.android.instagram.controllers.RelationshipController;
import com.cymelix.android.instagram.helpers.GetMediaHelper;
import com.cymelix.android.instagram.helpers.GetUserHelper;
import com.cymelix.android.instagram.objects.InstagramComment;
import com.cymelix.android.instagram.objects.InstagramMedia;
import com.cymelix.android.instagram.objects.InstagramPhoto;
import com.cymelix.android.instagram.objects.InstagramRelationship;
import com.cymelix.android.instagram.objects.InstagramUser;
import com.cymelix.android.instagram.objects.InstagramVideo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    /**
     * Written with single quotes so it can be embedded in other fixtures; answer turns them into
     * double quotes before sending.
     */
    private static final String USER = "{'id':'42','username':'ann','full_name':'Ann A','profile_picture':'http://p/42.png'}";
    private static final String CALLBACK = "http://cb.test/done";

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends in a slash; stripping it lets paths such as "/v1/..." be appended
        // without a double slash, as the path assertions expect.
        Instagram.API_URL = server.url("/").toString().replaceAll("/$", "");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Puts the static field back so later code in the same JVM does not keep pointing at a
        // stopped server.
        Instagram.API_URL = "https://api.instagram.com";
    }

    private void answer(String json) {
        // Every single quote becomes a double quote, including any inside values, so fixture text
        // cannot contain apostrophes.
        server.enqueue(new MockResponse().setBody(json.replace('\'', '"')));
    }

    private void answerData(String data) {
        // Wraps data in a meta/data envelope with code 200; data is spliced in raw, so "null", an
        // array or an object all work.
        answer("{'meta':{'code':200},'data':" + data + "}");
    }

    /**
     * Returns null instead of throwing when the rounds run out. Each round idles the main looper
     * so posted callbacks run, then sleeps 10 ms; the default of 500 is about five seconds, and
     * the error test passes 50 and 1 to confirm that nothing arrives.
     */
    private static <T> T await(AtomicReference<T> result, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        return await(result, 500);
    }

    /**
     * Builds one media item of the given type with a fixed caption, counts, time and image and
     * video URLs, so each parsed field can be asserted.
     */
    private static String media(String id, String type) {
        return "{'id':'" + id + "','type':'" + type + "','link':'http://l/" + id + "','user':" + USER
                + ",'caption':{'id':'k','text':'Cap','created_time':'1','from':" + USER + "}"
                + ",'created_time':'1279340983','likes':{'count':3},'comments':{'count':2}"
                + ",'images':{'thumbnail':{'url':'t'},'low_resolution':{'url':'l'},'standard_resolution':{'url':'s'}}"
                + ",'videos':{'low_resolution':{'url':'vl'},'standard_resolution':{'url':'vs'}}}";
    }

    @Test
    public void loginExchangesCodeSavesTokenAndUserAndCallsOnLogin() throws Exception {
        answer("{'access_token':'tok','user':" + USER + "}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<InstagramUser> user = new AtomicReference<>();

        new LoginController(activity).login(activity, "cid", "secret", CALLBACK, user::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.dialog_instagram_login_web_view);
        // The redirect address is form-encoded in the query, ":" as %3A and "/" as %2F, next to
        // response_type=code.
        assertEquals(Instagram.API_URL + "/oauth/authorize/?client_id=cid&redirect_uri=http%3A%2F%2Fcb.test%2Fdone&response_type=code",
                shadowOf(web).getLastLoadedUrl());
        // true means the WebView client consumed the callback URL itself; the dialog then closes
        // and the code c1 is exchanged for a token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CALLBACK + "?code=c1"));
        assertFalse(dialog.isShowing());

        assertEquals("ann", await(user).getUsername());
        RecordedRequest request = server.takeRequest();
        assertEquals("/oauth/access_token", request.getPath());
        // The exchange is a form body carrying the code from the callback's query string; this
        // exact-string check also fixes the field order.
        assertEquals("client_id=cid&client_secret=secret&grant_type=authorization_code&redirect_uri="
                + "http%3A%2F%2Fcb.test%2Fdone&code=c1", request.getBody().readUtf8());
        SharedPreferences prefs = activity.getSharedPreferences("instagram", Context.MODE_PRIVATE);
        assertEquals("tok", prefs.getString("access_token", null));
        assertEquals("42", prefs.getString("user_id", null));
        // The whole user object is stored as JSON, not just its id.
        assertEquals("Ann A", new JSONObject(prefs.getString("user", null)).getString("full_name"));
    }

    @Test
    public void dialogReportsErrorFromCallbackUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> error = new AtomicReference<>();
        InstagramLoginDialog dialog = new InstagramLoginDialog(activity, "cid", CALLBACK,
                new InstagramLoginDialog.InstagramClientListener() {
                    @Override
                    public void onSuccess(String code) {
                        fail(code);
                    }

                    @Override
                    public void onError(String e) {
                        error.set(e);
                    }
                });
        dialog.show();
        WebView web = dialog.findViewById(R.id.dialog_instagram_login_web_view);

        // An address other than the callback is left to the WebView (false) and reports nothing;
        // only the callback with error=access_denied reaches onError, which gets that parameter's
        // value, and closes the dialog.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Instagram.API_URL + "/accounts/login/"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CALLBACK + "?error=access_denied&error_reason=user_denied"));
        assertEquals("access_denied", error.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentsAreListedPostedAndRemoved() throws Exception {
        CommentController controller = new CommentController(context);
        answerData("[{'id':'c1','text':'Hi','created_time':'1280780324','from':" + USER + "}]");
        AtomicReference<List<InstagramComment>> comments = new AtomicReference<>();
        controller.getComments("tok", "m1", comments::set);
        InstagramComment comment = await(comments).get(0);
        assertEquals("c1", comment.getId());
        assertEquals("Hi", comment.getText());
        assertEquals("ann", comment.getUser().getUsername());
        // created_time is in seconds and the Date holds milliseconds: 1280780324 × 1000 =
        // 1280780324000.
        assertEquals(1280780324000L, comment.getCreatedAt().getTime());
        assertEquals("/v1/media/m1/comments?access_token=tok", server.takeRequest().getPath());

        // With data null, the posting callback still receives the whole envelope, which is why
        // meta.code is read from it.
        answerData("null");
        AtomicReference<JSONObject> posted = new AtomicReference<>();
        controller.comment("tok", "m1", "Nice one", posted::set);
        assertEquals(200, await(posted).getJSONObject("meta").getInt("code"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /v1/media/m1/comments HTTP/1.1", request.getRequestLine());
        // For posting a comment the token travels in the form body, and the space in the text is
        // encoded as %20.
        assertEquals("access_token=tok&text=Nice%20one", request.getBody().readUtf8());

        answerData("null");
        AtomicReference<JSONObject> removed = new AtomicReference<>();
        controller.removeComment("tok", "m1", "c1", removed::set);
        assertTrue(await(removed).has("meta"));
        assertEquals("DELETE /v1/media/m1/comments/c1?access_token=tok HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void relationshipsAreListedReadAndSet() throws Exception {
        RelationshipController controller = new RelationshipController(context);
        AtomicReference<List<InstagramUser>> follows = new AtomicReference<>();
        AtomicReference<List<InstagramUser>> followers = new AtomicReference<>();
        AtomicReference<List<InstagramUser>> requests = new AtomicReference<>();
        answerData("[" + USER + "]");
        controller.getFollowed("tok", follows::set);
        assertEquals("42", await(follows).get(0).getId());
        assertEquals("/v1/users/self/follows?access_token=tok", server.takeRequest().getPath());
        answerData("[]");
        controller.getFollowers("tok", followers::set);
        // An empty data array still reaches the callback, as an empty list rather than null.
        assertTrue(await(followers).isEmpty());
        assertEquals("/v1/users/self/followed-by?access_token=tok", server.takeRequest().getPath());
        answerData("[" + USER + "," + USER + "]");
        controller.getRequests("tok", requests::set);
        assertEquals(2, await(requests).size());
        assertEquals("/v1/users/self/requested-by?access_token=tok", server.takeRequest().getPath());

        answerData("{'outgoing_status':'none','incoming_status':'requested_by','target_user_is_private':true}");
        AtomicReference<InstagramRelationship> relationship = new AtomicReference<>();
        controller.getRelationship("tok", "42", relationship::set);
        // "none" maps to Status.NONE and "requested_by" to Status.REQUESTED, while
        // target_user_is_private feeds isUserIsPrivate.
        assertEquals(InstagramRelationship.Status.NONE, await(relationship).getOutgoingStatus());
        assertEquals(InstagramRelationship.Status.REQUESTED, relationship.get().getIncomingStatus());
        assertTrue(relationship.get().isUserIsPrivate());
        assertEquals("/v1/users/42/relationship?access_token=tok", server.takeRequest().getPath());

        answerData("{'outgoing_status':'follows'}");
        AtomicReference<JSONObject> set = new AtomicReference<>();
        controller.setRelationship("tok", "42", RelationshipController.ACTION_FOLLOW, set::set);
        // Unlike comment, setRelationship hands back the data object, not the envelope, so
        // outgoing_status is read at the top level.
        assertEquals("follows", await(set).getString("outgoing_status"));
        RecordedRequest request = server.takeRequest();
        // Here the token stays in the query and the body holds only the action, unlike the comment
        // POST above.
        assertEquals("POST /v1/users/42/relationship?access_token=tok HTTP/1.1", request.getRequestLine());
        assertEquals("action=follow", request.getBody().readUtf8());
    }

    @Test
    public void userMediaAndMediaListAreRead() throws Exception {
        // The helpers take a full URL and a Handler; results come through this main-looper
        // handler, whose queue await's idling runs.
        Handler handler = new Handler(Looper.getMainLooper());
        answerData("{'id':'42','username':'ann','bio':'Hello','website':'http://w','counts':{'media':1}}");
        AtomicReference<InstagramUser> user = new AtomicReference<>();
        new GetUserHelper().getUser(Instagram.API_URL + "/v1/users/42?access_token=tok", user::set, handler);
        assertEquals("Hello", await(user).getBio());
        assertEquals("/v1/users/42?access_token=tok", server.takeRequest().getPath());

        GetMediaHelper helper = new GetMediaHelper();
        answerData(media("p1", "image"));
        AtomicReference<InstagramMedia> photo = new AtomicReference<>();
        helper.getMedia(Instagram.API_URL + "/v1/media/p1", photo::set, handler);
        InstagramMedia media = await(photo);
        // Type "image" yields InstagramPhoto and "video" InstagramVideo; in the list below, the
        // unknown type "carousel" becomes a null entry instead of being dropped, so positions stay
        // aligned.
        assertTrue(media instanceof InstagramPhoto);
        assertEquals("Cap", media.getCaption().getText());
        assertEquals("ann", media.getUser().getUsername());
        assertEquals(1279340983000L, media.getCreatedAt().getTime());
        assertEquals(3, media.getLikesCount());
        assertEquals(2, media.getCommentsCount());
        assertEquals("s", media.getStandardResolutionUrl());

        answerData(media("v1", "video"));
        AtomicReference<InstagramMedia> video = new AtomicReference<>();
        helper.getMedia(Instagram.API_URL + "/v1/media/v1", video::set, handler);
        assertEquals("vs", ((InstagramVideo) await(video)).getStandardResolutionVideoUrl());

        answerData("[" + media("p1", "image") + "," + media("v1", "video") + "," + media("x", "carousel") + "]");
        AtomicReference<List<InstagramMedia>> list = new AtomicReference<>();
        helper.getMediaList(Instagram.API_URL + "/v1/users/self/media/recent", list::set, handler);
        assertEquals("p1", await(list).get(0).getId());
        assertTrue(list.get().get(1) instanceof InstagramVideo);
        assertNull(list.get().get(2));
    }

    @Test
    public void errorEnvelopeOrUnreadableBodyGivesNoCallbackAndNoCrash() throws Exception {
        String error = "{'meta':{'code':400,'error_type':'OAuthAccessTokenException','error_message':'bad token'}}";
        // The same error body is queued twice, one for each request below; a meta code of 400 must
        // reach neither callback.
        answer(error);
        answer(error);
        AtomicReference<List<InstagramComment>> comments = new AtomicReference<>();
        AtomicReference<JSONObject> posted = new AtomicReference<>();
        CommentController controller = new CommentController(context);
        controller.getComments("bad", "m1", comments::set);
        controller.comment("bad", "m1", "Hi", posted::set);
        // Taking both requests first makes sure both calls reached the server. The first wait then
        // gives 50 rounds for both answers to be handled, so a single round suffices for the
        // second.
        server.takeRequest();
        server.takeRequest();
        assertNull(await(comments, 50));
        assertNull(await(posted, 1));

        // An envelope without "data", and a page that is not JSON at all, end on the network thread.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the network thread go to the default handler; capturing them turns
        // a crash into a null check, and finally puts the previous handler back for other tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            answer("{'meta':{'code':200}}");
            controller.getComments("tok", "m1", comments::set);
            server.takeRequest();
            answer("<html>Sign in to this network</html>");
            AtomicReference<InstagramUser> user = new AtomicReference<>();
            new GetUserHelper().getUser(Instagram.API_URL + "/v1/users/42", user::set, new Handler(Looper.getMainLooper()));
            server.takeRequest();
            // Waits 50 rounds for a crash that must not come; the comments reference, still null
            // from above, and the user reference must both stay unset.
            assertNull(await(crash, 50));
            assertNull(comments.get());
            assertNull(user.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
