/*
 * Application object created before any screen. It initialises the Facebook SDK with one
 * CallbackManager and the token and profile trackers. It also keeps the interstitial ad that
 * screens load with LoadAds and show with requestNewInterstitial.
 */
package com.valrero.womantraditionalphotosuit;

import android.app.Application;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds what the screens share: the interstitial ad and the Facebook login state.
 */
public class ManRidePhotoSuitApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before the application has been created.
     */
    private static ManRidePhotoSuitApplication mInstance;

    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    public static ManRidePhotoSuitApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Initialised before the CallbackManager and trackers are created, since they rely on the
        // SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
    }

    public void LoadAds() {
        // Each call replaces the previous ad and request with new ones, so an ad loaded earlier is
        // dropped.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        ins_adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    public boolean isLoaded() {
        // False before the first LoadAds call and while the ad is still loading.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded; true means it is showing and its listener will
     * report the close.
     */
    public boolean requestNewInterstitial() {
        if (isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * One instance for the whole app, so results forwarded to it reach the callbacks registered
     * through it.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public AccessTokenTracker getAccessTokenTracker() {
        return accessTokenTracker;
    }

    public ProfileTracker getProfileTracker() {
        return profileTracker;
    }
}
