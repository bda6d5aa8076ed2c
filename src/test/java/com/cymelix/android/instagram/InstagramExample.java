/*
 * Drives the Instagram library end to end inside Robolectric against a running HTTP server chosen
 * by a system property. The login dialog's authorize address is fetched without following
 * redirects, and the Location header it returns is handed to the dialog's WebViewClient as if a
 * browser had been sent there. Each controller call answers through a callback that fills an
 * AtomicReference, and await pumps the main looper until that reference is set, so each step waits
 * for the one before it. Comments are listed, one is posted, found again by its text and removed;
 * then a relationship is read, followed and unfollowed.
 */
package com.cymelix.android.instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.cymelix.android.instagram.controllers.CommentController;
import com.cymelix.android.instagram.controllers.LoginController;
import com.cymelix.android.instagram.controllers.RelationshipController;
import com.cymelix.android.instagram.objects.InstagramComment;
import com.cymelix.android.instagram.objects.InstagramRelationship;
import com.cymelix.android.instagram.objects.InstagramUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example, not a test: runs the library against the stand-in server (java stubs/server/StubServer.java)
 * at -Dinstagram.url (default http://localhost:8765). Logs in through the dialog, lists, posts and
 * removes a comment, reads and sets a relationship.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramExample {

    /**
     * Passed to login as the redirect address, which the authorize request carries as
     * redirect_uri.
     */
    private static final String CALLBACK = "http://localhost/instagram-callback";
    private static final String MEDIA_ID = "1001";
    private static final String USER_ID = "2002";

    @Test
    public void run() throws Exception {
        // Set before any controller is built so every request goes to that server; nothing here
        // resets the static field afterwards.
        Instagram.API_URL = System.getProperty("instagram.url", "http://localhost:8765");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<InstagramUser> user = new AtomicReference<>();
        // login returns before the user is known; user::set fills the reference only once the code
        // exchange finishes, which is why await(user) follows.
        new LoginController(activity).login(activity, "example-client", "example-secret", CALLBACK, user::set);
        // The browser's part: open the authorize page and hand the redirect to the WebView's client.
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_instagram_login_web_view);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects off, the server's 3xx answer stays readable and its Location header can
        // be taken; following it would try to load the callback address itself.
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        System.out.println("Authorize page sends the browser to " + location);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        System.out.println("Logged in as " + await(user).getUsername() + " (id " + user.get().getId() + ")");
        // Reads the token that login stored under this preferences name and key; if none was
        // stored it is null, and every later call sends that.
        String token = activity.getSharedPreferences("instagram", Context.MODE_PRIVATE).getString("access_token", null);

        CommentController comments = new CommentController(activity);
        printComments(comments, token);
        AtomicReference<JSONObject> posted = new AtomicReference<>();
        comments.comment(token, MEDIA_ID, "Lovely suit!", posted::set);
        System.out.println("Posted: " + await(posted));
        String commentId = null;
        // The new comment's id comes from a fresh listing matched by text: if several match, the
        // last in list order wins, and if none does, commentId stays null.
        for (InstagramComment comment : printComments(comments, token)) {
            if (comment.getText().equals("Lovely suit!")) {
                commentId = comment.getId();
            }
        }
        AtomicReference<JSONObject> removed = new AtomicReference<>();
        comments.removeComment(token, MEDIA_ID, commentId, removed::set);
        System.out.println("Removed comment " + commentId + ": " + await(removed));
        printComments(comments, token);

        RelationshipController relationships = new RelationshipController(activity);
        printRelationship(relationships, token);
        AtomicReference<JSONObject> set = new AtomicReference<>();
        relationships.setRelationship(token, USER_ID, RelationshipController.ACTION_FOLLOW, set::set);
        System.out.println("Follow: " + await(set));
        printRelationship(relationships, token);
        // Cleared first so await waits for the unfollow answer instead of returning the follow
        // answer still held in the reference.
        set.set(null);
        relationships.setRelationship(token, USER_ID, RelationshipController.ACTION_UNFOLLOW, set::set);
        System.out.println("Unfollow (leaves the data as it was): " + await(set));
    }

    /**
     * Returns the listing as well as printing it, so run can search it for the posted comment.
     */
    private static List<InstagramComment> printComments(CommentController controller, String token) throws InterruptedException {
        AtomicReference<List<InstagramComment>> list = new AtomicReference<>();
        controller.getComments(token, MEDIA_ID, list::set);
        System.out.println("Comments on " + MEDIA_ID + ":");
        for (InstagramComment comment : await(list)) {
            System.out.println("  " + comment.getId() + " " + comment.getUser().getUsername() + ": " + comment.getText());
        }
        return list.get();
    }

    private static void printRelationship(RelationshipController controller, String token) throws InterruptedException {
        AtomicReference<InstagramRelationship> relationship = new AtomicReference<>();
        controller.getRelationship(token, USER_ID, relationship::set);
        System.out.println("Relationship with " + USER_ID + ": outgoing " + await(relationship).getOutgoingStatus()
                + ", incoming " + relationship.get().getIncomingStatus());
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in all; a
     * callback that passes null looks the same as no answer and also ends in the exception.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() == null) {
            throw new IllegalStateException("No answer from " + Instagram.API_URL);
        }
        return result.get();
    }
}
