/*
 * Runs the photo-suit editing screen, where a face picture is laid over suit pages in a view pager
 * and placed with multitouch gestures, over a background taken from stock images, a picked colour,
 * the camera or the gallery. onCreate finds the views, builds the gesture detectors and loads the
 * face. onResume then fetches or restores the suit list, picks face or suit mode and reapplies the
 * background recorded in GlobalData and SharedPrefs. Gestures update static scale, rotation and
 * focus fields, which onTouch turns into a matrix kept in GlobalData.matrix so a later instance
 * can restore the placement. The done button snapshots the layout, saves it and opens the
 * saved-photos screen, sometimes only after an interstitial ad closes.
 */
package com.valrero.womantraditionalphotosuit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valrero.womantraditionalphotosuit.adapter.MyPagerAdapter;
import com.valrero.womantraditionalphotosuit.adapter.SuitAdapter;
import com.valrero.womantraditionalphotosuit.model.PhotoSuitResponse;
import com.valrero.womantraditionalphotosuit.model.Suit;
import com.valrero.womantraditionalphotosuit.multitouch.MoveGestureDetector;
import com.valrero.womantraditionalphotosuit.multitouch.RotateGestureDetector;
import com.valrero.womantraditionalphotosuit.multitouch.ShoveGestureDetector;
import com.valrero.womantraditionalphotosuit.service.WebService;
import com.valrero.womantraditionalphotosuit.util.AnimUtil;
import com.valrero.womantraditionalphotosuit.util.DisplayMetricsHandler;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.CustomViewPager;
import com.valrero.womantraditionalphotosuit.widget.GradientView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own touch listener, attached only to iv_view_face, and as its own click listener for
 * iv_done, ll_color and iv_color_picker; the other taps arrive through the public handlers that
 * take a View parameter.
 */
public class HomeActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private ImageView iv_face, iv_suit, iv_edit_face, iv_view_face, iv_done, iv_color_picker, iv_flip_face;
    /**
     * Alpha value that ShoveListener keeps between 0 and 255; it starts fully opaque.
     */
    private int mAlpha = 255;

    /**
     * Static and public, so the last mode chosen outlives this instance; it is written only by
     * setModeSelection and is logged on each resume.
     */
    public static MODE_SELECTION modeSelection = MODE_SELECTION.NONE;
    private LinearLayout ll_bottom_menu, ll_select_suit, ll_suit_items, ll_background, ll_color;

    /**
     * Static, so a list loaded once is still there when the screen is created again; onResume
     * fetches or reloads only when it is null or empty, or when GlobalData.ChangeAppID is set. A
     * successful fetch replaces the list object itself.
     */
    public static List<Suit> suitList = new ArrayList<>();
    private ImageView iv_close_menu;

    private RecyclerView rv_suits;

    private LinearLayoutManager mLinearLayoutManager;
    private SuitAdapter suitAdapter;

    /**
     * Filled once in initViewAction from getActionBarHeight, and public so other classes can read
     * it.
     */
    public static int actionBarHeight;
    private CustomViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;

    private PopupWindow popupColor;

    private View popup_color_picker;

    private GradientView mTop, mBottom;

    private AnimUtil animUtil;

    private RelativeLayout rl_main_background;

    /**
     * The done handler shows the saved toast and calls saveImage only while this is false, and it
     * sets it back to false after every save attempt.
     */
    private boolean is_saved = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdView;

    private TextView tv_app_title;

    private ImageView iv_ads;

    InterstitialAd mInterstitialAd;

    boolean is_first_time = true;

    /**
     * Order matters: setToolbar must run before initViewAction, whose getActionBarHeight reads the
     * support action bar, and initView must run before both so the listeners have views to attach
     * to. setFaceVIew comes last because it uses the pager, the face view and the starting focus
     * set by initViewAction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Log.e(TAG, "onCreate  :----------------------------------------------------------------------->");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setToolbar();
        initView();
        initViewAction();

        // The banner is hidden when offline; setAdView checks the connection again before it
        // loads.
        if (NetworkManager.hasInternetConnected(this)) {
            mAdView.setVisibility(View.VISIBLE);
            setAdView();

        } else {
            mAdView.setVisibility(View.GONE);
        }

        setFaceVIew();

    }

    /**
     * Installs the toolbar as the support action bar, which getSupportActionBar needs to return it
     * later.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

    }

    /**
     * Caches every view the screen uses and stores the display size in GlobalData for other
     * screens. It clears GlobalData.is_home_back, the flag that makes onResume jump back to the
     * first suit.
     */
    public void initView() {

        mAdView = (AdView) findViewById(R.id.adView);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        ll_bottom_menu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        ll_suit_items = (LinearLayout) findViewById(R.id.ll_suit_items);
        ll_color = (LinearLayout) findViewById(R.id.ll_color);
        ll_select_suit = (LinearLayout) findViewById(R.id.ll_select_suit);
        rl_main_background = (RelativeLayout) findViewById(R.id.rl_main_background);

        iv_close_menu = (ImageView) findViewById(R.id.iv_close_menu);
        rv_suits = (RecyclerView) findViewById(R.id.rv_suits);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        iv_edit_face = (ImageView) findViewById(R.id.iv_edit_face);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_suit = (ImageView) findViewById(R.id.iv_suit);

        iv_view_face = (ImageView) findViewById(R.id.iv_view_face);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_color_picker = (ImageView) findViewById(R.id.iv_color_picker);

        iv_ads = (ImageView) findViewById(R.id.iv_ads);

        tv_app_title = (TextView) findViewById(R.id.tv_app_title);

        iv_flip_face = (ImageView) findViewById(R.id.iv_flip_face);

        // Display.getWidth and getHeight give the display size in pixels, which GlobalData keeps
        // as screenWidth and screenHeight.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        GlobalData.screenHeight = display.getHeight();
        GlobalData.screenWidth = display.getWidth();

        GlobalData.is_home_back = false;
    }

    /**
     * Sets up the horizontal suit strip, the click listeners and the four gesture detectors, and
     * sets the starting matrix and focus. Any exception is only logged, so a failure here leaves
     * later setup steps undone without stopping the screen.
     */
    private void initViewAction() {
        try {

            animUtil = new AnimUtil(this);

            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_suits.setLayoutManager(mLinearLayoutManager);

            // Read before the first layout, so the measured height is usually 0 and the theme
            // fallback in getActionBarHeight gives the value.
            actionBarHeight = getActionBarHeight();

            iv_done.setOnClickListener(this);
            ll_color.setOnClickListener(this);
            iv_color_picker.setOnClickListener(this);

            // Makes the next online resume fetch suit data even when suitList already has items;
            // the success callback of getSuitDataAPIRequest clears it.
            GlobalData.ChangeAppID = true;


            // Setup Gesture Detectors
            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            // Each detector reports to one listener below, which changes only its own field;
            // onTouch passes every event to all four, so one gesture can move, scale and rotate at
            // once.
            mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
            mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());


            // Only the face image takes gestures; the suit pages below get no touch handling from
            // this class.
            iv_view_face.setOnTouchListener(this);

            // A matrix kept from an earlier instance is reused, so the face reappears where it was
            // left; otherwise the new identity matrix is set.
            if (GlobalData.matrix == null) {
                iv_view_face.setImageMatrix(mMatrix);

            } else {
                iv_view_face.setImageMatrix(GlobalData.matrix);
            }

            // Center the image
            Display display = getWindowManager().getDefaultDisplay();
            // The starting focus is the horizontal centre and one fifth of the display height, so
            // the face starts near the top of the screen, where a suit's head area would sit. A
            // restored placement keeps its own scale, rotation and focus.
            if (GlobalData.matrix == null) {
                mScaleFactor = 1.f;
                mRotationDegrees = 0.f;
                mFocusX = display.getWidth() / 2f;
                mFocusY = display.getHeight() / 5f;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The measured action bar height is used when it is non-zero; otherwise the theme's
     * actionBarSize attribute is converted from its dimension unit to pixels, so an attribute of
     * 56dp at density 3.0 gives 168 px. On versions older than Honeycomb, or when the attribute
     * does not resolve, the result stays 0.
     */
    private int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight != 0)
            return actionBarHeight;
        final TypedValue tv = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Builds a banner request that marks the emulator and a fixed list of device IDs as test
     * devices, so those devices get test ads. It loads the banner only when a connection is
     * present and hides the view otherwise.
     */
    private void setAdView() {

        try {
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
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .build();

            if (NetworkManager.hasInternetConnected(this)) {
                mAdView.setVisibility(View.VISIBLE);
                mAdView.loadAd(adRequest);

            } else {
                mAdView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a separate interstitial with the unit ID from the interstitial_full_screen string
     * and starts loading it; the saving and background paths use the application object's
     * interstitial instead.
     */
    private void InterstitialAd() {
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

            AdRequest adRequest = new AdRequest.Builder()

                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("7D0FE61A94818954928E504866261BC6")
                    .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("65ACE8360C281B942F7053827A8E4BEC")
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("65ACE8360C281B942F7053827A8E4BEC")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .build();

            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Touch Events
    private MoveGestureDetector mMoveDetector;
    /**
     * The four detectors are created in initViewAction and are null before it runs, so onTouch
     * depends on that setup having finished.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private ShoveGestureDetector mShoveDetector;

    /**
     * True only until the first setFaceVIew call, which centres the face; later calls enable the
     * edit and flip controls instead.
     */
    private boolean is_init_face = true;
    /**
     * The suit-loading progress dialog; the fetch callbacks cancel it and onDestroy dismisses it
     * if it is still set.
     */
    private ProgressDialog loading;

    /**
     * Rebuilt from scratch on every touch event, and also the object that GlobalData.matrix points
     * to after a touch.
     */
    private Matrix mMatrix = new Matrix();

    // Static like GlobalData.matrix, which is built from them, so a face restored on a new screen
    // moves on from where it was left.
    private static float mScaleFactor = 1.f;
    private static float mRotationDegrees = 0.f;
    private static float mFocusX = 0.f;
    private static float mFocusY = 0.f;
    /**
     * Intrinsic size of the face drawable, set in setFaceVIew; onTouch uses it to find the point
     * the face rotates around.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Feeds the event to all four detectors, whose listeners update scale, rotation and focus. It
     * then rebuilds the matrix: scale about the origin, rotate about the scaled centre, and
     * translate so that centre lands on the focus point. For example, a 200×100 face at scale 1.5
     * is 300×150 with its centre at (150, 75), and a focus of (540, 384) gives a translation of
     * (390, 309). Returning true consumes the event, so the view keeps receiving the rest of the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("TAG", "onTouch:==>");

        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);


        // Half of the scaled size, which is the centre of the face after postScale, because the
        // scale is applied about (0, 0).
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // Resetting first makes the matrix an absolute function of the four fields;
        // post-concatenating onto the old matrix would apply each touch's transform again on top
        // of the last.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        // Stores a reference to this same Matrix object, not a copy, so GlobalData.matrix follows
        // later touches too.
        GlobalData.matrix = mMatrix;
        iv_view_face.setImageMatrix(mMatrix);

        return true;
    }

    /**
     * Multiplies the running scale by the detector's frame-to-frame factor and clamps it to 0.1
     * through 10; for example 8 × 1.5 = 12 becomes 10, and 0.15 × 0.5 = 0.075 becomes 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /**
     * Subtracts the detector's rotation delta, so the sign of that delta is reversed before it is
     * added into mRotationDegrees, which onTouch passes to postRotate.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {

            mRotationDegrees -= detector.getRotationDegreesDelta();

            return true;
        }
    }

    /**
     * Adds the movement of the fingers' focal point to the focus, which onTouch uses as the target
     * for the face centre, so the face follows the fingers.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    /**
     * Adds the vertical shove distance in pixels to mAlpha and clamps it; for example 240 + 30
     * gives 270, which becomes 255, and 10 − 25 gives −15, which becomes 0.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {

            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255)
                mAlpha = 255;
            else if (mAlpha < 0)
                mAlpha = 0;

            return true;
        }
    }

    /**
     * FACE lets the face be moved and locks pager swiping, SUIT enables swiping through suits and
     * disables face touch, and NONE hides the face and the editing controls.
     */
    public enum MODE_SELECTION {
        FACE,
        SUIT,
        NONE
    }

    /**
     * Each value selects one branch of setModeAction; the tap handlers below map their buttons
     * onto these values.
     */
    private enum MODE_ACTION {
        FRAMES,
        BACKGROUND,
        MY_PHOTO,
        MORE_FRAMES,
        NONE,
        BGIMAGES,
        CAMERA,
        COLORS
    }

    /**
     * Loads the face from profile.png in the hidden .tempImage folder under GlobalData.IMAGE_PATH,
     * shows it, and records its size for onTouch. If the file is missing, opening it throws before
     * the image changes. If the bytes do not decode, the null bitmap leaves no drawable and
     * reading its size throws; either way the catch only logs, and the controls made visible above
     * stay visible.
     */
    private void setFaceVIew() {
        try {

            viewPager.setPagingEnabled(false);
            iv_face.setVisibility(View.VISIBLE);
            iv_suit.setVisibility(View.VISIBLE);
            iv_view_face.setVisibility(View.VISIBLE);
            iv_done.setAlpha(1f);
            iv_done.setEnabled(true);

            // get image
            File directory = new File(GlobalData.IMAGE_PATH + "/.tempImage");
            File f = new File(directory, "profile.png");
            Bitmap bitmap;
            // The try-with-resources block closes the stream even when decoding fails.
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in);
            }

            iv_view_face.setImageBitmap(bitmap);

// Obtain the image's width
            Drawable d = iv_view_face.getDrawable();
            mImageHeight = d.getIntrinsicHeight();
            mImageWidth = d.getIntrinsicWidth();

            // Only the first call on this instance centres the face. For example, with scale 1 on
            // a 1080×1920 display the focus is (540, 384), and a 400×400 face is translated by
            // (340, 184) so its centre sits on that point.
            if (is_init_face) {
                Log.e(TAG, "" + is_init_face);

                is_init_face = false;

                // Center the image
                float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
                float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
                // The view holds a copy of the matrix it was given, so the centred one is handed on;
                // a placement restored from an earlier session stays.
                if (GlobalData.matrix == null) {
                    iv_view_face.setImageMatrix(mMatrix);
                }

                // select face
                iv_face.performClick();

            } else {

                // disable swipe to view
                viewPager.setPagingEnabled(false);

                // Face touch is turned back on here, having been disabled by suit mode, and the
                // edit and flip buttons return.
                iv_view_face.setEnabled(true);
                iv_edit_face.setVisibility(View.VISIBLE);
                iv_flip_face.setVisibility(View.VISIBLE);
            }

            // Marks the face tab as selected and gives the suit tab the plain primary colour; suit
            // mode swaps the two.
            iv_face.setBackgroundResource(R.drawable.bg_select_face);
            iv_suit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows or hides the slide-up panels, or opens another screen, depending on the action. The
     * panels are made GONE before their slide-down animation starts, and the whole body sits in a
     * try, so a failing action is only logged.
     */
    private void setModeAction(MODE_ACTION modeAction) {
        try {


            if (modeAction == MODE_ACTION.FRAMES) {

                // The frames branch swaps the bottom menu and background panel for the suit strip,
                // leaving the close button visible so onCloseMenu can undo it.
                if (ll_bottom_menu.getVisibility() == View.VISIBLE) {
                    ll_bottom_menu.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(ll_bottom_menu);
                }

                // hide background
                if (ll_background.getVisibility() == View.VISIBLE) {
                    ll_background.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(ll_background);
                }

                ll_suit_items.setVisibility(View.VISIBLE);

                // The slide-up is played on the close button only when it was hidden, so opening
                // frames while it already shows does not animate it again.
                if (iv_close_menu.getVisibility() != View.VISIBLE) {
                    iv_close_menu.setVisibility(View.VISIBLE);
                    animUtil.loadSlideUpAnimation(iv_close_menu);
                }

                iv_close_menu.setVisibility(View.VISIBLE);
                animUtil.loadSlideUpAnimation(ll_suit_items);


            } else if (modeAction == MODE_ACTION.BACKGROUND) {

                // hide fram
                if (ll_suit_items.getVisibility() == View.VISIBLE) {
                    ll_suit_items.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(ll_suit_items);
                }

                if (ll_bottom_menu.getVisibility() == View.VISIBLE) {
                    ll_bottom_menu.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(ll_bottom_menu);
                }

                ll_background.setVisibility(View.VISIBLE);
                iv_close_menu.setVisibility(View.VISIBLE);
                animUtil.loadSlideUpAnimation(ll_background);
                animUtil.loadSlideUpAnimation(iv_close_menu);

            } else if (modeAction == MODE_ACTION.MY_PHOTO) {

                // When storage permission is not yet held, checkPermission asks for it and returns
                // false, so the photos screen opens only on a later tap once permission is
                // granted.
                if (checkPermission()) {
                    Intent galleryPhotoIntent = new Intent(this, MyPhotosActivity.class);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                    startActivity(galleryPhotoIntent);
                }

            } else if (modeAction == MODE_ACTION.MORE_FRAMES) {
                Intent moreAppsIntent = new Intent(this, MoreAppsActivity.class);
                startActivity(moreAppsIntent);
            } else if (modeAction == MODE_ACTION.NONE) {
                // Puts back the default light pattern and records that no background is chosen,
                // which is what setPhotoBackground and the done button check.
                rl_main_background.setBackgroundResource(R.drawable.bg_light_photo);
                GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
            } else if (modeAction == MODE_ACTION.BGIMAGES) {

                Log.e(TAG, "onSelectBackground");

                Intent bgIntent = new Intent(this, BGImagesActivity.class);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                startActivity(bgIntent);


            } else if (modeAction == MODE_ACTION.CAMERA) {

                Log.e(TAG, "onClickBGCamera");

                // is_camera_backgroud makes onActivityResult treat the next picked image as a
                // background rather than a face. is_social false makes setBackgroundFromGallery
                // load the stored path as a File.
                GlobalData.is_camera_backgroud = true;
                GlobalData.is_social = false;

                showCameraAndGallaryDialog();


            } else if (modeAction == MODE_ACTION.COLORS) {

                showColorDialog();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether the background comes from the camera or the gallery. The camera choice goes
     * through ImagePicker and returns in onActivityResult; the gallery choice opens FaceActivity
     * with the "activity" extra set to "HomeActivity", telling that screen which activity started
     * it.
     */
    private void showCameraAndGallaryDialog() {

        if (checkPermission()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_camera_gallery);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();

                    // Set again just before the picker starts, because onActivityResult reads this
                    // flag to route the result.
                    GlobalData.is_camera_backgroud = true;
                    showCamera();

                }
            });

            dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();


                    Intent i = new Intent(HomeActivity.this, FaceActivity.class);
                    i.putExtra("activity", "HomeActivity");
                    startActivity(i);

                }
            });
        }
    }

    /**
     * Builds a new colour-picker popup on each call and shows it above the colour button. Both
     * gradient views then report each colour to the same handling: the layout background changes,
     * and the colour and COLOR mode are stored in GlobalData so setPhotoBackground can reapply
     * them on the next resume.
     */
    private void showColorDialog() {


        try {

            popupColor = new PopupWindow(this);

            popup_color_picker = getLayoutInflater().inflate(R.layout.popup_color_picker, null, false);

            // set layout
            popupColor.setContentView(popup_color_picker);

            popupColor.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupColor.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // set background drawable to get rid of the default background of popup window
            popupColor.setFocusable(true);
            popupColor.setAnimationStyle(R.style.PopupWindowAnimation);
            popupColor.setBackgroundDrawable(new BitmapDrawable());

            if (popupColor.isShowing()) {
                popupColor.dismiss();
            } else {


                int height = rl_main_background.getMeasuredHeight();
                float density = getResources().getDisplayMetrics().density;
                int dpHeight = (int) (height / density);

                Log.e(TAG, "getDPI : " + DisplayMetricsHandler.getDPI());


                // Half the difference between the popup content width and the button width, the
                // shift that places their centres together; for example 300 and 100 give 100.
                int xoff = (popup_color_picker.getWidth() - iv_color_picker.getWidth()) / 2;

                // The vertical offset is the popup content height plus the button height divided
                // by a factor that depends on the density bucket: 1.6 for XXHDPI, 1.8 for XHDPI,
                // 1.9 for HDPI, 1.87 for MDPI, and 1.7 for any other. It is then multiplied by 10
                // and passed as a negative value, which moves the popup upward from the anchor.
                // For example, a content height of 200 and a button height of 96 on XXHDPI give
                // 200 + 60 = 260, then 2600, so the offset is −2600.
                int yoff = popup_color_picker.getHeight() + ((int) (iv_color_picker.getHeight() / 1.7));

                if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
                    yoff = popup_color_picker.getHeight() + ((int) (iv_color_picker.getHeight() / 1.6));

                } else if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
                    yoff = popup_color_picker.getHeight() + ((int) (iv_color_picker.getHeight() / 1.8));

                } else if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
                    yoff = popup_color_picker.getHeight() + ((int) (iv_color_picker.getHeight() / 1.9));

                } else if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
                    yoff = popup_color_picker.getHeight() + ((int) (iv_color_picker.getHeight() / 1.87));

                }

                yoff = yoff * 10;

                popupColor.showAsDropDown(iv_color_picker, xoff, -yoff);
            }

            mTop = (GradientView) popup_color_picker.findViewById(R.id.top);
            mBottom = (GradientView) popup_color_picker.findViewById(R.id.bottom);


            // Links the two views so the bottom one acts as the brightness strip for the colour
            // picked in the top one.
            mTop.setBrightnessGradientView(mBottom);


            //set the onColorChangedListener to be notified of changes in the user's color choice
            mTop.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                @Override
                public void onColorChanged(GradientView view, int color) {

                    rl_main_background.setBackgroundColor(color);
                    GlobalData.selectedColor = color;
                    GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;


                }
            });

            //set the onColorChangedListener to be notified of changes in the user's color choice
            mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                @Override
                public void onColorChanged(GradientView view, int color) {

                    rl_main_background.setBackgroundColor(color);
                    GlobalData.selectedColor = color;
                    GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ImagePicker starts the picker for a result; the picked image comes back through
     * onActivityResult, which reads it with ImagePicker.getImageFromResult.
     */
    private void showCamera() {


        try {
            ImagePicker.pickImage(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the background recorded in GlobalData.modeBackground each time the screen resumes.
     * It clears is_bg_selected at the start, and because onResume reads that flag before calling
     * this method, the flag chooses suit mode for one resume only.
     */
    private void setPhotoBackground() {

        Log.e(TAG, "setPhotoBackground()");
        GlobalData.is_bg_selected = false;

        try {


            if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.BGIMAGE) {

                // Online, the stored value is loaded as a URI string; offline, it is loaded as a
                // resource ID with NetworkPolicy.OFFLINE, so Picasso reads only from its caches.
                // Both loads finish in the shared target.
                if (SharedPrefs.contain(this, "background_image")) {


                    // if internet connection is available

                    if (NetworkManager.hasInternetConnected(this)) {

                        Picasso.with(this)
                                .load(Uri.parse((SharedPrefs.getString(this, "background_image"))))
                                .into(target);

                    } else {

                        // resource id
                        Log.e(TAG, "offline resouce id : -> " + SharedPrefs.getInt(this, "background_image"));
                        Picasso.with(this)
                                .load(SharedPrefs.getInt(this, "background_image"))
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .into(target);
                    }

                    GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;


                }

            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.CAMETA) {

                // When the application's requestNewInterstitial returns false, the camera
                // background is applied at once. Otherwise the background waits for the
                // interstitial to close; if it closes while this screen is not in the foreground,
                // the background is not applied from that callback.
                if (SharedPrefs.contain(this, "camera_file")) {


                    if (!ManRidePhotoSuitApplication.getInstance().requestNewInterstitial()) {
                        Log.e("TAG", "if save");
                        setBackgroundFromGallery();

                    } else {
                        Log.e("TAG", "else save");
                        ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                            @Override

                            public void onAdClosed() {

                                super.onAdClosed();
                                // Before applying the background, the application's ad fields are
                                // cleared and LoadAds is called, so another interstitial is
                                // prepared for next time.
                                if (isInForeGround) {

                                    ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    ManRidePhotoSuitApplication.getInstance().mInterstitialAd = null;
                                    ManRidePhotoSuitApplication.getInstance().ins_adRequest = null;
                                    ManRidePhotoSuitApplication.getInstance().LoadAds();

                                    setBackgroundFromGallery();

                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }
                        });
                    }


                }
            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.COLOR) {
                // Restores the colour last chosen in the picker popup, stored in
                // GlobalData.selectedColor.
                GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;
                rl_main_background.setBackgroundColor(GlobalData.selectedColor);
            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {
                GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
                // Runs the no-background button's click handler as if tapped, and drops the last
                // loaded background bitmap.
                findViewById(R.id.iv_nobackground).performClick();
                bgImageBitmap = null;
                Log.e(TAG, "BGIMAGE_REQUEST : ");
            }


            Log.e(TAG, "modeBackground : " + GlobalData.modeBackground);

            // Keeps the close button visible only while the suit strip or the background panel is
            // open.
            if (ll_suit_items.getVisibility() == View.VISIBLE || ll_background.getVisibility() == View.VISIBLE) {
                iv_close_menu.setVisibility(View.VISIBLE);
            } else {
                iv_close_menu.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the background path saved under "camera_file". When is_social is set, the stored
     * string goes straight to Picasso; otherwise it is wrapped in a File. NO_CACHE skips Picasso's
     * memory cache so the image is read again rather than reused from an earlier load, and OFFLINE
     * is added when there is no connection.
     */
    private void setBackgroundFromGallery() {
        Log.e(TAG, "modeBackground : " + SharedPrefs.getString(this, "camera_file"));

        Log.e("TAG", "is_social if:==?" + getIntent().hasExtra("is_social"));

        Log.e("TAG", "is_social if:==2?" + GlobalData.is_social);

        if (GlobalData.is_social) {
            Log.e("TAG", "is_social if");
            if (NetworkManager.hasInternetConnected(this)) {


                Picasso.with(this)
                        .load(SharedPrefs.getString(this, "camera_file"))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(target);

            } else {

                Picasso.with(this)
                        .load(SharedPrefs.getString(this, "camera_file"))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(target);
            }

        } else {
            Log.e("TAG", "is_social else");

            if (NetworkManager.hasInternetConnected(this)) {

                Picasso.with(this)
                        .load(new File(SharedPrefs.getString(this, "camera_file")))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(target);

            } else {

                Picasso.with(this)
                        .load(new File(SharedPrefs.getString(this, "camera_file")))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(target);
            }

        }
    }

    /**
     * Rebuilds suitList from the JSON that getSuitDataAPIRequest caches under "suitjsondata", then
     * rebuilds the adapters. Without that key nothing changes. The list is cleared before parsing,
     * so a malformed string leaves it empty, with the exception only logged.
     */
    private void loadOfflineSuitJson() {

        try {

            if (SharedPrefs.contain(this, "suitjsondata")) {

                suitList.clear();

                String strJson = SharedPrefs.getString(this, "suitjsondata");

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<Suit>, which
                // erasure would otherwise remove, so Gson builds Suit objects rather than maps.
                Type type = new TypeToken<List<Suit>>() {
                }.getType();
                List<Suit> fromJson = gson.fromJson(strJson, type);
                for (Suit task : fromJson) {
                    System.out.println(task);
                    suitList.add(task);
                }
                fromJson.clear();

                setAdapter();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clearing isInForeGround stops a pending interstitial callback from applying a background or
     * opening the photos screen after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
        // Closes a suit loading dialog that is still open, so its window does not outlive the
        // screen.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Also cleared on stop, so an ad closing while another screen is on top does not act; onResume
     * sets it back to true.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    /**
     * Builds a new suit strip adapter and pager adapter and keeps the two in step. A tap in the
     * strip moves the pager, and a pager scroll highlights and scrolls the strip. Both record the
     * position in GlobalData.pager_position, and the pager starts at that saved position.
     */
    private void setAdapter() {
        try {

            suitAdapter = new SuitAdapter(this, suitList);
            rv_suits.setAdapter(suitAdapter);
            suitAdapter.setOnItemClickListener(new SuitAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {

                    GlobalData.pager_position = pos;
                    viewPager.setCurrentItem(pos);
                    viewPager.invalidate();
                }
            });

            myPagerAdapter = new MyPagerAdapter(this);
            viewPager.setAdapter(myPagerAdapter);
            viewPager.setCurrentItem(GlobalData.pager_position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    suitAdapter.setSelectPos(position);
                    suitAdapter.notifyDataSetChanged();

                    rv_suits.invalidate();

                    if (rv_suits != null) {
                        rv_suits.scrollToPosition(position);
                    }

                    GlobalData.pager_position = position;
                    Log.e(TAG, "Position==>" + position);

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set true at the end of onResume and false in onStop and onDestroy; the interstitial close
     * callbacks act only while it is true.
     */
    boolean isInForeGround;

    /**
     * Stores the mode in the static field, sets the banner's visibility, and adjusts the face and
     * suit controls for that mode. The banner is hidden when the "showface" preference holds the
     * string "true" or when offline, and FACE mode always hides it.
     */
    private void setModeSelection(MODE_SELECTION modeSelection) {
        try {
            HomeActivity.modeSelection = modeSelection;


            if (SharedPrefs.contain(this, "showface") && SharedPrefs.getString(this, "showface").equals("true")) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (NetworkManager.hasInternetConnected(this)) {
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    mAdView.setVisibility(View.GONE);
                }

            }

            // face view
            if (MODE_SELECTION.FACE == modeSelection) {

                mAdView.setVisibility(View.GONE);

                // show_s3 is saved before the intro screen starts, so that screen appears only the
                // first time face mode is entered; later entries go straight to setFaceVIew.
                if (SharedPrefs.contain(this, "show_s3")) {
                    Log.e(TAG, "onSelectFace");

                    setFaceVIew();
                } else {

                    SharedPrefs.save(this, "show_s3", "true");
                    Intent showScreenDialogIntent = new Intent(this, ShowScreenDialogActivity.class);
                    showScreenDialogIntent.putExtra("s", "s3");
                    startActivityForResult(showScreenDialogIntent, 2);
                }

            } else if (MODE_SELECTION.SUIT == modeSelection) {

                Log.e(TAG, "MODE_SELECTION.SUIT ");

                // face
                iv_edit_face.setVisibility(View.GONE);
                iv_flip_face.setVisibility(View.GONE);

                viewPager.setPagingEnabled(true);
                iv_view_face.setEnabled(false);
                iv_suit.setBackgroundResource(R.drawable.bg_select_face);
                iv_face.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                ll_select_suit.performClick();

            } else if (MODE_SELECTION.NONE == modeSelection) {

                // With no mode, the face, both tabs and the face controls are hidden, the done
                // button is dimmed to half alpha and disabled, and only the bottom menu stays
                // open.
                iv_edit_face.setVisibility(View.GONE);
                iv_flip_face.setVisibility(View.GONE);

                iv_face.setVisibility(View.GONE);
                iv_suit.setVisibility(View.GONE);

                iv_view_face.setVisibility(View.GONE);
                iv_done.setAlpha(0.5f);
                iv_done.setEnabled(false);


                viewPager.setPagingEnabled(true);
                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_suit_items.setVisibility(View.GONE);
                ll_background.setVisibility(View.GONE);
            }
            Log.e(TAG, "modeSelection :- > " + modeSelection);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // share
    public void initShareIntent(View view) {
        // Shares the app name as the subject and GlobalData.SHARE_LINK as plain text through the
        // system chooser.
        try {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + GlobalData.SHARE_LINK);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "send"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every result goes through ImagePicker.getImageFromResult; a null Uri, as for a cancelled
     * pick, skips all handling. A picked file that exists becomes the background when
     * is_camera_backgroud is set; otherwise its absolute path goes to CropImageActivity1 as
     * "selected_phone_image" for use as a face.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "getImageFromResult() called with: resultCode = [" + resultCode + "]");

        Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);

        if (captureUri != null) {
            Log.e(TAG, "captureUri  " + captureUri.getPath());
        }

        if (captureUri != null) {
            File file = new File(captureUri.getPath());

            // Only a Uri whose path names an existing local file is used, since both routes pass
            // on the file path.
            if (file.exists()) {
                Log.e("TAG", "GlobalData.is_camera_backgroud:==>" + GlobalData.is_camera_backgroud);
                if (GlobalData.is_camera_backgroud) {

                    setBackgroundFromCamara(file);
                } else {
                    Log.e("TAG", "GlobalData.is_camera_backgroud:==>else");
                    Intent intent = new Intent(this, CropImageActivity1.class);
                    intent.putExtra("selected_phone_image", file.getAbsolutePath());
                    startActivity(intent);


                }

            }

        }

    }

    /**
     * Clears is_camera_backgroud so the next picked image is treated as a face. It records CAMETA
     * mode and the file path so setPhotoBackground can reload this image on later resumes, then
     * loads it into the shared target without the memory cache.
     */
    private void setBackgroundFromCamara(File file) {
        Log.e("TAG", "GlobalData.is_camera_backgroud:==>if");

        GlobalData.is_camera_backgroud = false;
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.CAMETA;
        SharedPrefs.save(this, "camera_file", file.getAbsolutePath());

        Picasso.with(this)
                .load(file)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(target);

    }

    /**
     * On the first run, only show_s1 is saved and the intro screen started; suit loading and mode
     * selection wait for a later resume. Otherwise the suit list is fetched or restored, and the
     * mode is chosen from is_bg_selected before setPhotoBackground clears that flag. The
     * foreground flag and the ad preload come last.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            Log.e(TAG, "onResume :----------------------------------------------------------------> ");

            SharedPrefs.save(this, "is_rate", "false");

            tv_app_title.setText("" + GlobalData.App_name);


            if (SharedPrefs.contain(this, "show_s1")) {

                // load suit data
                if (NetworkManager.hasInternetConnected(this)) {
                    // Online, the suits are fetched when the list is empty, or when it has items
                    // and ChangeAppID is set; with a filled list and no flag, the existing
                    // adapters are kept. Offline, an empty list is refilled from the cached JSON,
                    // and a filled one just gets new adapters.
                    if (suitList == null || suitList.size() == 0) {
                        getSuitDataAPIRequest();
                    } else {
                        if (GlobalData.ChangeAppID) {
                            getSuitDataAPIRequest();
                        }
                    }
                } else {
                    // get data from offline
                    if (suitList == null || suitList.size() == 0) {
                        Log.e("TAG", "on resume else if");
                        loadOfflineSuitJson();
                    } else {
                        Log.e("TAG", "on resume else");
                        setAdapter();
                    }
                }


                Log.e(TAG, "modeSelection : " + modeSelection);

                if (GlobalData.is_bg_selected) {
                    Log.e("TAG", "onresume cond if");
                    // Coming back with is_home_back set restarts the pager at the first suit.
                    if (GlobalData.is_home_back) {
                        Log.e("TAG", "onresume cond if1");
                        GlobalData.pager_position = 0;
                    }

                    setModeSelection(MODE_SELECTION.SUIT);
                } else {
                    setModeSelection(MODE_SELECTION.FACE);
                }


            } else {
                SharedPrefs.save(this, "show_s1", "true");
                Intent showScreenDialogIntent = new Intent(this, ShowScreenDialogActivity.class);
                showScreenDialogIntent.putExtra("s", "s1");
                startActivityForResult(showScreenDialogIntent, 2);
            }

            setPhotoBackground();

            isInForeGround = true;
            Log.e("Start onResume", "Called");
            // Asks the application object to preload an interstitial when none is loaded, so the
            // save and camera-background paths can show one.
            if (!ManRidePhotoSuitApplication.getInstance().isLoaded()) {
                ManRidePhotoSuitApplication.getInstance().LoadAds();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // menu clicks

    public void onClickFrames(View view) {
        // The tap handlers from here on take a View parameter, the form that android:onClick
        // layout attributes require, and each forwards to setModeAction or setModeSelection.
        setModeAction(MODE_ACTION.FRAMES);
    }

    public void onClickMoreFrames(View view) {
        setModeAction(MODE_ACTION.MORE_FRAMES);
    }

    public void onClickMyPhotos(View view) {
        setModeAction(MODE_ACTION.MY_PHOTO);
    }


    public void onChangeBackground(View view) {
        setModeAction(MODE_ACTION.BACKGROUND);

    }

    /**
     * Closes whichever panel is open, along with the close button, and slides the bottom menu back
     * up.
     */
    public void onCloseMenu(View view) {

        animUtil.loadSlideDownAnimation(iv_close_menu);
        iv_close_menu.setVisibility(View.GONE);

        if (ll_suit_items.getVisibility() == View.VISIBLE) {
            ll_suit_items.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(ll_suit_items);
        }

        // hide background
        if (ll_background.getVisibility() == View.VISIBLE) {
            ll_background.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(ll_background);
        }

        ll_bottom_menu.setVisibility(View.VISIBLE);
        animUtil.loadSlideUpAnimation(ll_bottom_menu);
    }

    // face
    public void onClickFaceFlip(View view) {

        // Turning the parent by 180 degrees around Y mirrors the whole container, face included.
        // The face's image matrix is left unchanged, so its placement stays the same relative to
        // the container.
        try {

            // Here you will get the parent of ImageView
            View mainView = ((View) iv_view_face.getParent());

            // Toggle the Y rotation of the parent between 0 and -180 to flip the view
            mainView.setRotationY(mainView.getRotationY() == -180 ? 0 : -180);
            mainView.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onFaceEdit(View view) {
        Log.e(TAG, "onFaceEdit");

        Intent intent = new Intent(HomeActivity.this, ImageEditorActivity1.class);
        startActivity(intent);
    }

    public void onSelectFace(View view) {
        setModeSelection(MODE_SELECTION.FACE);
    }

    public void onSelectSuit(View view) {

        Log.e(TAG, "onSelectSuit");
        // Entering suit mode first, then the frames action, opens the suit strip with pager
        // swiping already enabled.
        setModeSelection(MODE_SELECTION.SUIT);
        setModeAction(MODE_ACTION.FRAMES);
    }

    /**
     * The same camera-or-gallery dialog as for backgrounds, but the camera choice clears
     * is_camera_backgroud so onActivityResult sends the image to the crop screen as a face. The
     * gallery choice opens FaceActivity without the "activity" extra.
     */
    public void onClickSelectFace(View view) {

        if (checkPermission()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_camera_gallery);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();

                    GlobalData.is_camera_backgroud = false;
                    showCamera();

                }
            });

            dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();

                    Intent faceIntent = new Intent(HomeActivity.this, FaceActivity.class);
                    startActivity(faceIntent);

                }
            });
        }
    }

    public void onClickBGImage(View view) {

        setModeAction(MODE_ACTION.BGIMAGES);

    }

    public void onClickNone(View view) {
        setModeAction(MODE_ACTION.NONE);

    }

    public void onClickBGColor() {

        setModeAction(MODE_ACTION.COLORS);
    }

    public void onClickBGCamera(View view) {
        setModeAction(MODE_ACTION.CAMERA);

    }


    /**
     * The done button acts only while the face tab is visible. It hides every editing control so
     * none appear in the snapshot. With no background chosen, it paints the layout white just for
     * the capture and then restores the light pattern.
     */
    @Override
    public void onClick(View v) {


        if (iv_done == v) {

            if (iv_face.getVisibility() == View.VISIBLE) {
                iv_face.setVisibility(View.GONE);
                iv_suit.setVisibility(View.GONE);
                iv_edit_face.setVisibility(View.GONE);
                iv_flip_face.setVisibility(View.GONE);
                iv_close_menu.setVisibility(View.GONE);

                if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {
                    rl_main_background.setBackgroundColor(Color.WHITE);
                }
                // get bitmap
                rl_main_background.setDrawingCacheEnabled(true);
                rl_main_background.buildDrawingCache();

                // The drawing cache bitmap belongs to the view's cache, and GlobalData.bitmapPhoto
                // holds that same object rather than a copy.
                Bitmap mBitmap = rl_main_background.getDrawingCache();

                GlobalData.bitmapPhoto = mBitmap;

                if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {
                    rl_main_background.setBackgroundResource(R.drawable.bg_light_photo);
                }

                Log.e(TAG, "onDoneImage");

                try {
                    if (checkPermission()) {

                        // saveToPhoto returns the saved file's location as a string. It is parsed
                        // into a Uri, and its path is kept for the photos screen.
                        GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                        savedfilepath = GlobalData.editedImageUri.getPath();

                        Log.e(TAG, "onClickSave " + savedfilepath + " is_saved : " + is_saved);
                        if (!is_saved) {
                            // An empty path counts as not saved, so there is no toast and no move
                            // to the photos screen.
                            if (savedfilepath.length() != 0) {
                                Toast.makeText(HomeActivity.this, "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                saveImage();
                            }
                        }
                        is_saved = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (iv_color_picker == v || ll_color == v) {

            setModeAction(MODE_ACTION.COLORS);
        }
    }

    /**
     * Path of the last saved picture, written by the done handler and passed to MyPhotosActivity
     * as "savedfilepath".
     */
    String savedfilepath;

    /**
     * Opens MyPhotosActivity with "is_saved" set to "true" and the saved path. When the
     * application's requestNewInterstitial returns false this happens at once; otherwise it waits
     * for the ad to close, and runs only if this screen is still in the foreground then. Before
     * opening the screen in that case, the application's ad state is cleared and a new ad is
     * requested.
     */
    public void saveImage() {
        try {

            GlobalData.is_home_back = false;


            if (!ManRidePhotoSuitApplication.getInstance().requestNewInterstitial()) {
                Log.e("TAG", "if save");
                Intent viewSavedImageIntent = new Intent(this, MyPhotosActivity.class);
                viewSavedImageIntent.putExtra("is_saved", "true");
                viewSavedImageIntent.putExtra("savedfilepath", savedfilepath);
                startActivity(viewSavedImageIntent);

            } else {
                Log.e("TAG", "else save");
                ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                    @Override

                    public void onAdClosed() {

                        super.onAdClosed();
                        if (isInForeGround) {

                            ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(null);
                            ManRidePhotoSuitApplication.getInstance().mInterstitialAd = null;
                            ManRidePhotoSuitApplication.getInstance().ins_adRequest = null;
                            ManRidePhotoSuitApplication.getInstance().LoadAds();

                            Intent viewSavedImageIntent = new Intent(HomeActivity.this, MyPhotosActivity.class);
                            viewSavedImageIntent.putExtra("is_saved", "true");
                            viewSavedImageIntent.putExtra("savedfilepath", savedfilepath);
                            startActivity(viewSavedImageIntent);


                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        try {

            AlertDialog.Builder builder;
            // The Material alert theme exists from Lollipop onward; older versions use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.dlg_home_exit))

                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // NEW_TASK together with CLEAR_TASK empties the whole task before the
                            // splash menu starts, so back from there does not return to this
                            // editor; finish also ends this instance.
                            Intent startMain = new Intent(HomeActivity.this, Splash_MenuActivity.class);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog that cannot be cancelled and requests suits for GlobalData.APP_ID;
     * the answer arrives through the callback. Status "1" counts as success. Other statuses leave
     * the list as it was but still clear ChangeAppID, and a failure only cancels the dialog and
     * shows a toast.
     */
    private void getSuitDataAPIRequest() {

        try {

            loading = ProgressDialog.show(this, "", "Please wait...", false, false);

            retrofit.Callback<PhotoSuitResponse> callback = new retrofit.Callback<PhotoSuitResponse>() {
                @Override
                public void success(PhotoSuitResponse photoSuitResponse, Response response) {
                    try {
                        if (loading.isShowing())
                            loading.cancel();

                        if (photoSuitResponse.getStatus().equals("1")) {

                            suitList.clear();

                            // The static field now refers to the response's own list, so anything
                            // reading HomeActivity.suitList sees the new suits.
                            suitList = photoSuitResponse.getData();

                            // The list is cached as JSON for offline use only when APP_ID is 31;
                            // for other IDs loadOfflineSuitJson finds whatever was cached earlier,
                            // if anything.
                            if (GlobalData.APP_ID == 31) {
                                Gson gson = new Gson();
                                String userJson = gson.toJson(suitList);
                                SharedPrefs.save(HomeActivity.this, "suitjsondata", userJson);
                                Log.e(TAG, "userJson : " + userJson);
                            }

                            setAdapter();
                        }

                        GlobalData.ChangeAppID = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    if (loading.isShowing())
                        loading.cancel();

                    Toast.makeText(HomeActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            };

            WebService.get().getSuitData(GlobalData.APP_ID, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts as granted when either storage permission is held. Otherwise it requests both with
     * request code 0 and returns false, so the caller skips its action for this tap.
     */
    private boolean checkPermission() {


        // checking if permission granted
        boolean isPermissionGranted = false;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }

        return isPermissionGranted;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        }

    }

    /**
     * The last background bitmap delivered to the target; set to null when the background is
     * switched to none.
     */
    Bitmap bgImageBitmap;
    /**
     * One Target serves every background load. Picasso holds targets only weakly, so keeping it in
     * a field keeps it alive until the load finishes, and a new load into the same target cancels
     * the one before it.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // The loaded bitmap becomes the layout's background drawable, which is stretched to
            // the layout's bounds. A failed load leaves the current background as it is.
            BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
            rl_main_background.setBackgroundDrawable(d);
            bgImageBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

}
