/*
 * Shows a Facebook login button and, once a user is logged in, a vertical list of that user's
 * photo albums fetched from the Graph API. The login button reports through a callback registered
 * with the application's shared CallbackManager, which onActivityResult feeds. A successful login,
 * and any onResume with a current token and profile, stores the profile id in SharedPrefs under
 * "ProfileId" and then calls loadAlbumList. loadAlbumList reads that id back to build the request
 * path. The album response replaces albumList and a new FacebookAlbumAdapter is set on rv_album,
 * and the logout button hides the list and shows the login button again.
 */
package com.valrero.womantraditionalphotosuit.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.ManRidePhotoSuitApplication;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.adapter.FacebookAlbumAdapter;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookFragment extends Fragment {

    /* DECLARE variables and objects */
    private static final String TAG = FacebookFragment.class.getSimpleName();
    private FacebookAlbumAdapter albumAdapter;
    /**
     * Reused across loads: a successful response clears it before adding, so repeated loads do not
     * duplicate albums.
     */
    private List<JSONObject> albumList = new ArrayList<JSONObject>();
    private FirebaseAnalytics mFirebaseAnalytics;

    private LinearLayoutManager linearLayoutManager;

    private RecyclerView rv_album;

    private LoginButton loginButton;
    private RelativeLayout rl_facebook_albumlist;
    private ImageView btn_logout;


    /* newInstance constructor for creating fragment with arguments */
    public static FacebookFragment newInstance() {
        Bundle args = new Bundle();
        FacebookFragment fragment = new FacebookFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_facebook, container, false);

        // initView must run first, because initViewAction sets visibility and a click listener on
        // the views it looks up.
        initView(view);
        initViewAction();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        return view;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handing the result to the application's CallbackManager is what makes the login button's
        // registered callback fire after the Facebook login screen returns.
        super.onActivityResult(requestCode, resultCode, data);
        ((ManRidePhotoSuitApplication) FacebookSdk.getApplicationContext()).getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Both token and profile are needed here; when the profile id is null, loadAlbumList uses
        // whatever id was saved earlier.
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
            Log.e(TAG, "getCurrentProfile" + Profile.getCurrentProfile().getId());
            if (Profile.getCurrentProfile().getId() != null) {
                SharedPrefs.save(getActivity(), "ProfileId", Profile.getCurrentProfile().getId());
            }
            loadAlbumList();
        }

    }

    /* init UI views references */
    private void initView(View view) {

        /* Facebook Login Button */
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // The fragment registration below sends the login screen's result to this fragment's
        // onActivityResult, which forwards it to the same CallbackManager this callback is
        // registered with.
        loginButton.setReadPermissions("user_friends,user_photos,publish_actions");
        // If using in a fragment
        loginButton.setFragment(this);
        // Callback registration
        loginButton.registerCallback(((ManRidePhotoSuitApplication) FacebookSdk.getApplicationContext()).getCallbackManager(), callback);

        rl_facebook_albumlist = (RelativeLayout) view.findViewById(R.id.rl_facebook_albumlist);

        rv_album = (RecyclerView) view.findViewById(R.id.rv_album);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_album.setLayoutManager(linearLayoutManager);


        btn_logout = (ImageView) view.findViewById(R.id.btn_logout);

    }

    /* init UI views action */
    private void initViewAction() {

        try {

            // With a token already present the album area shows at once; the albums are loaded
            // separately, from onResume or the login callback.
            if (AccessToken.getCurrentAccessToken() != null) {
                rl_facebook_albumlist.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
            }

            btn_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout runs only when both token and profile exist, and the saved ProfileId
                    // stays in SharedPrefs.
                    if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                        LoginManager.getInstance().logOut();
                        rl_facebook_albumlist.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The trackers are started so the SDK keeps the current token and profile up to date
            // after this login.
            loginButton.setVisibility(View.GONE);
            ((ManRidePhotoSuitApplication) FacebookSdk.getApplicationContext()).getAccessTokenTracker().startTracking();
            ((ManRidePhotoSuitApplication) FacebookSdk.getApplicationContext()).getProfileTracker().startTracking();

            Log.e(TAG, "" + loginResult.getAccessToken().getUserId());

            // When no current profile is available yet, the user id and token come from the
            // LoginResult's AccessToken instead, so loadAlbumList still has an id to put in the
            // path.
            if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                Log.e(TAG, "getCurrentProfile" + Profile.getCurrentProfile().getId());
                if (Profile.getCurrentProfile().getId() != null) {
                    SharedPrefs.save(getActivity(), "ProfileId", Profile.getCurrentProfile().getId());
                }

                loadAlbumList();

            } else {

                Log.e(TAG, "callback not call");
                SharedPrefs.save(getActivity(), "ProfileId", loginResult.getAccessToken().getUserId());
                SharedPrefs.save(getActivity(), "AccessToken", loginResult.getAccessToken().getToken());

                loadAlbumList();
            }

        }

        // Cancelling the login leaves the button visible and changes nothing else.
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {
            // Every login error shows the same connectivity message, whatever its cause.
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * load facebook account's album list through graph api
     */
    private void loadAlbumList() {

        try {
            Log.e(TAG, "ProfileId : " + SharedPrefs.getString(getActivity(), "ProfileId").toString());

            // The dialog cannot be cancelled by the user; it closes only inside the request
            // callback.
            final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
            pd.show();

            // The path is /{ProfileId}/albums with the field list as its query; the request is
            // signed with the SDK's current token, not the AccessToken value saved in SharedPrefs.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/" + SharedPrefs.getString(getActivity(), "ProfileId").toString() +
                            "/albums/?fields=picture,id,name,type=normal",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                // The album area is shown as soon as any response arrives, whether
                                // it succeeded or failed.
                                rl_facebook_albumlist.setVisibility(View.VISIBLE);
                                loginButton.setVisibility(View.GONE);

                                if (response.getError() == null) {
                                    JSONObject jobj = response.getJSONObject();
                                    JSONArray dataArray = jobj.getJSONArray("data");
                                    // opt gives null when the account has no albums, so the list
                                    // below is still emptied.
                                    Log.d(TAG, "data : " + dataArray.opt(0));

                                    albumList.clear();
                                    for (int d = 0; d < dataArray.length(); d++) {
                                        albumList.add(dataArray.getJSONObject(d));
                                    }

                                    // A new adapter is built on each load instead of refreshing
                                    // the old one.
                                    albumAdapter = new FacebookAlbumAdapter(getActivity(), albumList);
                                    rv_album.setAdapter(albumAdapter);
                                } else {
                                    // On a Graph error the list and adapter keep their previous
                                    // contents; only the error is logged.
                                    Log.d(TAG, "getErrorCode : " + response.getError());
                                }
                            } catch (Exception e) {
                                pd.cancel();
                                e.printStackTrace();
                            }
                            pd.cancel();
                        }
                    });
            // executeAsync returns at once; onCompleted runs later, when the response arrives.
            request.executeAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
