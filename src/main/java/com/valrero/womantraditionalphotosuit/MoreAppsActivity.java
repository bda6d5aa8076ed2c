/*
 * Shows a list of other apps fetched from a web service, with a banner ad plus share and close
 * buttons. onCreate binds the views, then initViewAction checks connectivity. When online, it
 * hides the retry label, shows the list and starts moreAppDataRequest. When offline, it shows the
 * retry label, and tapping it runs the same check again. A successful response replaces the static
 * menuList, drops the entry whose package equals GlobalData.Package, and then builds a linear
 * layout manager and adapter over that list. GlobalData.isInForeGround is set to true in onResume
 * and cleared in onStop and onDestroy.
 */
package com.valrero.womantraditionalphotosuit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.adapter.MoreAppsAdapter;
import com.valrero.womantraditionalphotosuit.model.MoreApp;
import com.valrero.womantraditionalphotosuit.model.MoreAppsResponse;
import com.valrero.womantraditionalphotosuit.service.WebService;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MoreAppsActivity extends AppCompatActivity {
    private static final String TAG = MoreAppsActivity.class.getSimpleName();
    private RecyclerView recyclerViewMain;
    private MoreAppsAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so it is shared by every instance of this screen. Each successful response replaces
     * the reference, and the adapter is bound to whichever list this field holds when
     * setGridLayoutManager runs.
     */
    public static List<MoreApp> menuList = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView iv_ads;
    private AdView mAdView;
    /**
     * Created anew for each request. It is cancelled by both callbacks and dismissed in onDestroy
     * if still set.
     */
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // initView must run first, because initViewAction reads recyclerViewMain and mAdView.
        initView();
        initViewAction();
    }

    private void initView() {
        mAdView= (AdView)findViewById(R.id.adView);
        recyclerViewMain=(RecyclerView)findViewById(R.id.my_recycler_view);
        iv_ads= (ImageView) findViewById(R.id.iv_ads);
    }

    private void initViewAction() {
        // Exceptions from this block are caught here, so the ad step below still runs.
        try {
            if (NetworkManager.hasInternetConnected(this)) {
                findViewById(R.id.tv_retry).setVisibility(View.GONE);
                recyclerViewMain.setVisibility(View.VISIBLE);
                moreAppDataRequest();
            }else {
                findViewById(R.id.tv_retry).setVisibility(View.VISIBLE);
                recyclerViewMain.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Connectivity is checked a second time for the banner, independent of the list outcome
        // above.
        if (NetworkManager.hasInternetConnected(this)) {
            setAdView();
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Reruns the whole connectivity check. Tapping it while still offline just shows the retry
     * label again; tapping it once online opens a new loading dialog and sends a fresh request.
     */
    public void onClickRetry(View view){
        initViewAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData.isInForeGround=true;
        Log.e("Start onResume","Called");
        // Asks the application object to load ads only when isLoaded reports false, so resuming
        // does not start a second load.
        if (!ManRidePhotoSuitApplication.getInstance().isLoaded()) {
            ManRidePhotoSuitApplication.getInstance().LoadAds();
        }


    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GlobalData.isInForeGround=false;
        // Closes a loading dialog that is still open, so its window does not outlive the screen.
        if (pd != null) {
            pd.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalData.isInForeGround=false;
    }

    private void setAdView() {
        try {
            // Checks connectivity again itself, so calling this offline hides the banner instead
            // of loading it.
            if (NetworkManager.hasInternetConnected(this)) {
                mAdView.setVisibility(View.VISIBLE);
                // Registers the emulator and the listed device IDs as test devices; nothing else
                // is set on the request.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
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
            }else {
                mAdView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The layout manager and adapter are created before the adapter is attached to the view.
     */
    private void getLayoutManagerRequest() {
        setGridLayoutManager();
        setAdapter();
    }

    private void setGridLayoutManager() {
        recyclerViewMain.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerViewMain.setLayoutManager(mLayoutManager);
        // Binds the list currently in menuList, so this must run after the response has been
        // assigned to it; calling it earlier would show the old list.
        adapter=new MoreAppsAdapter(this,menuList);
    }
    private void setAdapter() {
        recyclerViewMain.setAdapter(adapter);
    }

    public void onClickCloseMoreapp(View v){
        finish();
    }

    public void initShareIntent(View v){
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // Concatenating with "" turns a null SHARE_LINK into the text "null" rather than a
            // null extra.
            shareIntent.putExtra(Intent.EXTRA_TEXT, GlobalData.SHARE_LINK + "");
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "send"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void moreAppDataRequest() {
        try {
            // Indeterminate and not cancelable, so the back button cannot close it; only the
            // callbacks or onDestroy do.
            pd=ProgressDialog.show(this,"","Loading...",true,false);
            pd.show();
            WebService.get().getMoreApps(new Callback<MoreAppsResponse>() {
                @Override
                public void success(MoreAppsResponse moreAppsResponse, Response response) {
                    try {
                        // Any success value other than the exact string "true" leaves the list and
                        // adapter untouched; the finally block still closes the dialog.
                        if (moreAppsResponse.getSuccess().equals("true")){
                            Log.d(TAG, "" + moreAppsResponse.getMessage());
                            menuList.clear();
                            menuList = moreAppsResponse.getData();
                            Log.e(TAG, "GlobalData.Package "+ GlobalData.Package);

                            // Filtering happens only when there is more than one entry, so a
                            // single-entry response is shown as is.
                            if (menuList.size() > 1) {
                                // hide this app itself from the list
                                int selectionPos = -1;
                                // Keeps the last matching index, so at most one entry is removed.
                                // For example, [A, self, B] gives selectionPos 1 and leaves [A,
                                // B].
                                for (int i = 0; i < menuList.size(); i++) {
                                    MoreApp moreApp = menuList.get(i);
                                    Log.e(TAG, "getPackage_name "+moreApp.getPackage_name());
                                    // equals returns false for a null package name, so such
                                    // entries are never treated as this app.
                                    if (moreApp != null && GlobalData.Package.equals(moreApp.getPackage_name())) {
                                        selectionPos = i;
                                    }

                                }
                                if (selectionPos >= 0) {
                                    menuList.remove(selectionPos);
                                }
                            }
                            // The list is attached only after a "true" response.
                            getLayoutManagerRequest();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Placed in finally so the dialog closes even if processing the response
                        // throws.
                        pd.cancel();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure only the dialog is closed. The list stays visible with whatever
                    // adapter it already had.
                    pd.cancel();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
