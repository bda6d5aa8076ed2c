/*
 * Shows a three-column grid of background images and lets the user pick one, saving the choice
 * under the "background_image" preference and in GlobalData before closing. onCreate sets up the
 * toolbar, the grid and the banner ad. With a connection the list is fetched through WebService
 * and shown by BGImageAdapter; without one, ten bundled drawables are shown by BGOfflineAdapter.
 * An online pick can wait behind an interstitial ad, and isInForeGround, kept by onResume, onStop
 * and onDestroy, decides whether closing that ad finishes the pick.
 */
package com.valrero.womantraditionalphotosuit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.adapter.BGImageAdapter;
import com.valrero.womantraditionalphotosuit.adapter.BGOfflineAdapter;
import com.valrero.womantraditionalphotosuit.model.PhotoBackground;
import com.valrero.womantraditionalphotosuit.model.PhotoBackgroundResponse;
import com.valrero.womantraditionalphotosuit.service.WebService;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BGImagesActivity extends AppCompatActivity {

    private static final String TAG = BGImagesActivity.class.getSimpleName();

    private RecyclerView recyclerViewMain;
    private CustomRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True from onResume until onStop or onDestroy. It is read only by the interstitial close
     * listener, so a pick is completed there only while this screen is visible.
     */
    private boolean isInForeGround;
    /**
     * Replaced, not refilled, by the server's list on each successful status-"1" response, and
     * emptied in onDestroy.
     */
    private List<PhotoBackground> photoBackgroundList = new ArrayList<>();
    private ImageView iv_ads;
    /**
     * Drawable resource ids used only in offline mode, filled by loadBGImages.
     */
    private ArrayList<Integer> images = new ArrayList<>();
    /**
     * Progress dialog created anew for each request in getPhotoBackground; both request callbacks
     * cancel it before doing anything else.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgimages);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setToolbar();

        recyclerViewMain = (RecyclerView) findViewById(R.id.rv_bg_view);

        iv_ads = (ImageView) findViewById(R.id.iv_ads);

        // Must follow the findViewById for recyclerViewMain, because this sets the layout manager
        // and the adapter on that view.
        setGridLayoutManager();
        setAdView();
    }

    /**
     * The banner is loaded only when a connection exists; otherwise it is set to GONE so it takes
     * no layout space. Any exception is caught and printed, so an ad problem does not stop the
     * screen from opening.
     */
    private void setAdView() {
        try{
            mAdView = (AdView) findViewById(R.id.adView);
            if(NetworkManager.hasInternetConnected(this)){
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                        .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                        .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                        .addTestDevice("7D0FE61A94818954928E504866261BC6")
                        .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                        .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                        .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                        .addTestDevice("53777978C8AF45B62CC9C56428360DE1")
                        .addTestDevice("790037035108AEA31323422EBA149D03")
                        .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                        .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                        .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                        .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                        .build();

                mAdView.loadAd(adRequest);
            }else{
                mAdView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's back icon simply finishes this activity, unlike the system back key, which
     * goes through onBackPressed and starts HomeActivity.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        ImageView iv_back = (ImageView) toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setSupportActionBar(toolbar);
    }

    private void setGridLayoutManager() {
        try{
            // Span count 3 puts three images in each row, so the ten offline images fill rows of
            // 3, 3, 3 and 1.
            mLayoutManager = new GridLayoutManager(this, 3);
            recyclerViewMain.setLayoutManager(mLayoutManager);

            // Connectivity is checked once, at creation, and decides the mode for the life of this
            // activity.
            if(NetworkManager.hasInternetConnected(this)){
                getPhotoBackground();
            }else{
                loadBGImages();
                adapter = new BGOfflineAdapter(this, images, new BGOfflineAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int rid) {
                        // An offline pick stores an int resource id under the same key where an
                        // online pick stores a URL string, and it leaves is_bg_selected unchanged.
                        SharedPrefs.save(BGImagesActivity.this,"background_image", rid);
                        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
                        finish();
                    }
                });
                recyclerViewMain.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing first means that a repeated call does not duplicate entries. The order added here,
     * bg_1 through bg_10, is the order shown in the grid.
     */
    private void loadBGImages(){
        images.clear();
        images.add(R.drawable.bg_1);
        images.add(R.drawable.bg_2);
        images.add(R.drawable.bg_3);
        images.add(R.drawable.bg_4);
        images.add(R.drawable.bg_5);
        images.add(R.drawable.bg_6);
        images.add(R.drawable.bg_7);
        images.add(R.drawable.bg_8);
        images.add(R.drawable.bg_9);
        images.add(R.drawable.bg_10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped here; an in-flight web request can still call back after
        // destruction, and its callback then stops at the null recyclerViewMain.
        if (loading != null) {
            loading.dismiss();
        }
        recyclerViewMain = null;
        photoBackgroundList.clear();
        adapter = null;
        System.gc();
        isInForeGround = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        Log.e("Start onResume", "Called");
        // Every resume asks the application object to load its ads whenever isLoaded reports
        // false.
        if (!ManRidePhotoSuitApplication.getInstance().isLoaded()) {
            ManRidePhotoSuitApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    /**
     * Clears is_bg_selected, starts HomeActivity with FLAG_ACTIVITY_NEW_TASK and then finishes,
     * instead of only popping this activity.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalData.is_bg_selected = false;
        startActivity(homeIntent);
        finish();
    }

    /**
     * Public and taking a View, which is the signature an android:onClick layout attribute needs.
     * It sends SHARE_LINK as plain text through a chooser titled "send", and any exception is
     * printed rather than thrown.
     */
    public void initShareIntent(View view) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT,"" + GlobalData.SHARE_LINK);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "send"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPhotoBackground() {
        try{
            // The last false makes the dialog non-cancelable, so the user cannot dismiss it while
            // the request is pending.
            loading = ProgressDialog.show(this, "", "Please wait...", false, false);
            WebService.get().getPhotoBackground(new Callback<PhotoBackgroundResponse>() {
                @Override
                public void success(PhotoBackgroundResponse photoBackgroundResponse, Response response) {
                    loading.cancel();
                    if (recyclerViewMain == null) {
                        return;
                    }
                    // Only status "1" builds a new adapter. Any other status keeps the current
                    // adapter, which may still be null at this point.
                    if(photoBackgroundResponse.getStatus().equals("1")) {
                        photoBackgroundList.clear();
                        // The clear empties the previous list, which an earlier adapter may still
                        // hold. The field then points at the response's own list.
                        photoBackgroundList = photoBackgroundResponse.getData();
                        adapter = new BGImageAdapter(BGImagesActivity.this, photoBackgroundList, new BGImageAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final String imageUrl) {
                                // When requestNewInterstitial returns false, the pick is saved and
                                // the screen closes at once. When it returns true, a listener is
                                // attached and the pick is saved only when the ad is closed.
                                if (!ManRidePhotoSuitApplication.getInstance().requestNewInterstitial()) {
                                    Log.e("TAG", "if save");
                                    SharedPrefs.save(BGImagesActivity.this,"background_image", imageUrl);
                                    GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
                                    GlobalData.is_bg_selected = true;
                                    finish();
                                } else {
                                    Log.e("TAG", "else save");
                                    ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            // If the ad closes while this activity is not in the
                                            // foreground, nothing happens: the listener stays
                                            // attached and the pick is never saved.
                                            if (isInForeGround) {
                                                // Clears the interstitial and its request on the
                                                // application object before LoadAds, so the next
                                                // pick starts from a newly requested ad.
                                                ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(null);
                                                ManRidePhotoSuitApplication.getInstance().mInterstitialAd = null;
                                                ManRidePhotoSuitApplication.getInstance().ins_adRequest = null;
                                                ManRidePhotoSuitApplication.getInstance().LoadAds();

                                                SharedPrefs.save(BGImagesActivity.this,"background_image", imageUrl);
                                                GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
                                                GlobalData.is_bg_selected = true;
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }
                                    });
                                }
                            }
                        });

                        recyclerViewMain.setAdapter(adapter);
                        Log.e(TAG, "photoBackgroundList");
                    }

                    // The adapter is null here only when no status-"1" response has arrived yet,
                    // because online mode creates no adapter before that.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loading.cancel();
                    // Besides the destroyed case, isFinishing stops the retry dialog from being
                    // shown on an activity that is already closing.
                    if (recyclerViewMain == null || isFinishing()) {
                        return;
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(BGImagesActivity.this);
                    alert.setMessage("Slow internet connection. \n Try again.");
                    // "Yes" calls getPhotoBackground again, which opens a new progress dialog and
                    // a new request. "No" closes the screen without a background being chosen.
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            getPhotoBackground();
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            finish();
                        }
                    });
                    alert.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
