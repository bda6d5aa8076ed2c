/*
 * Holds the Instagram API base address and the callback interfaces that hand back asynchronous
 * results: a user, users, comments, a relationship, one media item or a media list.
 */
package com.cymelix.android.instagram;

import com.cymelix.android.instagram.objects.InstagramComment;
import com.cymelix.android.instagram.objects.InstagramMedia;
import com.cymelix.android.instagram.objects.InstagramRelationship;
import com.cymelix.android.instagram.objects.InstagramUser;

import java.util.List;

/**
 * The API address the controllers and the login dialog build on, and the callbacks they answer
 * through.
 */
public class Instagram {

    /**
     * Base of every request URL built from it, such as the authorize page the login dialog loads.
     * It is public and not final, so reassigning it changes every later request.
     */
    public static String API_URL = "https://api.instagram.com";

    public interface LoginCallback {
        void onLogin(InstagramUser user);
    }

    public interface UserCallback {
        void done(InstagramUser user);
    }

    public interface UserListCallback {
        void done(List<InstagramUser> users);
    }

    public interface CommentsCallback {
        void done(List<InstagramComment> comments);
    }

    public interface RelationshipCallback {
        void done(InstagramRelationship relationship);
    }

    public interface MediaCallback {
        void done(InstagramMedia media);
    }

    public interface MediaListCallback {
        void done(List<InstagramMedia> mediaList);
    }
}
