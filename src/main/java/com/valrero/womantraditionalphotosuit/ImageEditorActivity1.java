/*
 * Sets up a photo-cutout editing screen. After mainLayout is first measured, it loads a saved PNG,
 * either from the directory named in the "cropfile" extra or from the app-private imageDir, scales
 * it to fit, and hosts it in a HoverView added to mainLayout. Tabs switch the HoverView between
 * magic erase, erase, repair and zoom modes, and three seek bars feed it a magic threshold, circle
 * spacing and erase offset. Through onDrawChanged the undo and redo buttons follow the HoverView's
 * history, while sizes and offset persist in SharedPrefs between sessions. Finishing saves the
 * result and returns to HomeActivity, possibly after an interstitial ad.
 */
package com.valrero.womantraditionalphotosuit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.Listeners.OnDrawChangedListener;
import com.valrero.womantraditionalphotosuit.util.DisplayMetricsHandler;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.HoverView;
import com.valrero.womantraditionalphotosuit.widget.ZoomLayout;

import java.io.File;

public class ImageEditorActivity1 extends AppCompatActivity implements OnDrawChangedListener {
    private static final String TAG = ImageEditorActivity1.class.getSimpleName();

    /**
     * Created only inside the posted setup runnable, so it is null until the first layout has run;
     * the methods that dereference it assume that setup has finished.
     */
    HoverView mHoverView;
    private TextView tv_undo, tv_redo, tv_offset, tv_eraser_size, tv_magic_size, tv_bg_img, tv_bg_img1, tv_title, tv_btm_Seekbar;
    private SeekBar sb_offset, sb_eraser_size, magic_seekbar;
    private Toolbar toolbar;
    private ZoomLayout ll_editor;
    private LinearLayout ll_bottom_bar, ll_offset;
    private RelativeLayout rl_magic_seekbar, mainLayout;

    /**
     * Width in pixels of the scaled bitmap, rounded up from the fitted height times the image's
     * width-to-height ratio.
     */
    int final_width = 0;
    int viewWidth;
    /**
     * Measured height of mainLayout from the first global layout pass; it becomes viewHeight, the
     * height cap for the image and the HoverView.
     */
    int tl_height = 0;
    int actionBarHeight, bottombarHeight;
    int viewHeight;
    /**
     * True from onResume until onStop; the interstitial close handler navigates home only while
     * this is set.
     */
    boolean isInForeGround;

    private TabLayout tabLayout;

    /**
     * Toggle for changeBackground; true means the next tap switches to the light background.
     */
    boolean is_light_bg = true, is_light_bg1 = true;

    /**
     * Static, so it is shared by every instance; it first holds the decoded PNG and is then
     * replaced by its scaled copy.
     */
    public static Bitmap bitmap;
    double mDensity;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
    }

    private void initView() {
        tv_bg_img = (TextView) findViewById(R.id.tv_bg_img);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_btm_Seekbar = (TextView) findViewById(R.id.tv_btm_Seekbar);

        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        ll_editor = (ZoomLayout) findViewById(R.id.ll_editor);
        sb_offset = (SeekBar) findViewById(R.id.sb_offset);
        rl_magic_seekbar = (RelativeLayout) findViewById(R.id.rl_magic_seekbar);
        magic_seekbar = (SeekBar) findViewById(R.id.magic_seekbar);

        tv_offset = (TextView) findViewById(R.id.tv_offset);
        tv_bg_img1 = (TextView) findViewById(R.id.tv_bg_img1);
        sb_eraser_size = (SeekBar) findViewById(R.id.sb_eraser_size);
        tv_eraser_size = (TextView) findViewById(R.id.tv_eraser_size);
        tv_redo = (TextView) findViewById(R.id.tv_redo1);
        tv_undo = (TextView) findViewById(R.id.tv_undo1);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);


        tv_magic_size = (TextView) findViewById(R.id.tv_magic_size);
        ll_offset = (LinearLayout) findViewById(R.id.ll_offset);
        tv_title = (TextView) findViewById(R.id.tv_title);




        // The size of mainLayout is unknown until it is laid out, so loading the image is deferred
        // to the first global layout callback.
        ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener first keeps the image load and HoverView creation
                        // from repeating on later layout passes.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                        tl_height = mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + tl_height);

                        Log.e("TAG", "isAlive baaar");
                        if (getIntent().hasExtra("cropfile")) {
                            // The extra names a directory; the image is always expected as
                            // profile.png inside it.
                            File f = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                            bitmap = CropImageActivity1.decode(f.getPath());
                            // With no readable image there is nothing to edit, so the screen closes.
                            if (bitmap == null) {
                                finish();
                                return;
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());
                            setBitmapHeightAndWidth();
                        } else {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File f = new File(directory, "profile.png");
                            bitmap = CropImageActivity1.decode(f.getPath());
                            if (bitmap == null) {
                                finish();
                                return;
                            }
                            setBitmapHeightAndWidth();
                        }
                    }
                    // The show_s2 flag is written before the dialog starts, so the instructions
                    // dialog appears only on the first run that reaches this point.
                    if (!SharedPrefs.contain(ImageEditorActivity1.this, "show_s2")) {
                        SharedPrefs.save(ImageEditorActivity1.this, "show_s2", "true");

                        Intent showScreenDialogIntent = new Intent(ImageEditorActivity1.this, ShowScreenDialogActivity.class);
                        showScreenDialogIntent.putExtra("s", "s2");
                        startActivityForResult(showScreenDialogIntent, 2);
                    }
                }
            });
        }

    }

    private void setBitmapHeightAndWidth() {


        // Converts dp to pixels: with density 2.0, 110 dp gives 220 px and 60 dp gives 120 px.
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110.0 * mDensity);
        bottombarHeight = (int) (60.0 * mDensity);


        Log.e("TAG", "bottom bar height:==>" + ll_bottom_bar.getLayoutParams().height);


        // Posting queues the sizing behind the current layout work, and tl_height has already been
        // set by the time it runs.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {


                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = tl_height;

                // Height the image would have at full screen width with its ratio kept; for
                // example, an 800x1200 bitmap on a 1080 px wide screen gives 1080*1200/800 = 1620.
                int h1 = DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();

                // Fit the bitmap to the screen width, capped at the available height
                if (h1 <= viewHeight) {
                    GlobalData.h = h1;
                } else {
                    GlobalData.h = viewHeight;
                }


                // Width is recomputed from the chosen height so the ratio holds: with 1620 capped
                // to a 1500 px view, 1500*800/1200 = 1000.0, so final_width is 1000.
                float w = (float) GlobalData.h * bitmap.getWidth() / bitmap.getHeight();

                final_width = (int) Math.ceil(w);

                // A filter flag of false scales without bilinear filtering.
                bitmap = Bitmap.createScaledBitmap(bitmap, final_width, GlobalData.h, false);

                mHoverView = new HoverView(ImageEditorActivity1.this, bitmap, final_width, GlobalData.h, viewWidth, viewHeight);

                // The HoverView spans the whole view area rather than just the image size, and is
                // centred in mainLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHoverView.setLayoutParams(params);

                mainLayout.addView(mHoverView);

                // The screen opens in magic mode, matching the Magic tab selected in
                // initViewAction, with the magic seek bar shown in place of the bottom bar.
                mHoverView.switchMode(HoverView.MAGIC_MODE);

                tv_btm_Seekbar.setText(getResources().getString(R.string.Magic_Size));

                ll_bottom_bar.setVisibility(View.GONE);
                rl_magic_seekbar.setVisibility(View.VISIBLE);
                mHoverView.setCircleSpace(20);

                // Tabs and seek bar listeners are wired only now, because their handlers
                // dereference mHoverView.
                initViewAction();
            }
        });

    }

    private void initViewAction() {
        // Any exception here is printed and the rest of the setup is skipped; this includes a cast
        // failure inside changeSeekbarColor.
        try {
            TabLayout.Tab MagicTab = tabLayout.newTab();
            MagicTab.setText(getResources().getString(R.string.magic));
            MagicTab.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(MagicTab);
            // Selecting the tab before the listener is set fires no callback for this first tab;
            // its state was already applied in setBitmapHeightAndWidth.
            MagicTab.select();

            TabLayout.Tab EraserTab = tabLayout.newTab();
            EraserTab.setText(getResources().getString(R.string.Eraser));
            EraserTab.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(EraserTab);

            TabLayout.Tab RepairTab = tabLayout.newTab();
            RepairTab.setText(getResources().getString(R.string.Repair));
            RepairTab.setIcon(R.mipmap.ic_tab_manual);
            tabLayout.addTab(RepairTab);

            TabLayout.Tab ZoomTab = tabLayout.newTab();
            ZoomTab.setText(getResources().getString(R.string.Zoom));
            ZoomTab.setIcon(R.mipmap.ic_tab_zoom);
            tabLayout.addTab(ZoomTab);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Positions follow the order in which the tabs were added: 0 Magic, 1 Eraser,
                    // 2 Repair, 3 Zoom.
                    switch (tab.getPosition()) {
                        case 0:
                            mHoverView.switchMode(HoverView.MAGIC_MODE);
                            // Moving the bar back to 0 fires its listener when the value changes,
                            // which reruns the magic erase at threshold 0 in the mode just chosen.
                            resetSeekBar();
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Magic_Size));
                            ll_bottom_bar.setVisibility(View.GONE);
                            rl_magic_seekbar.setVisibility(View.VISIBLE);
                            ll_offset.setVisibility(View.INVISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("Auto Erase");
                            break;
                        case 1:
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
                            mHoverView.switchMode(HoverView.ERASE_MODE);
                            ll_offset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 2:
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
                            mHoverView.switchMode(HoverView.UNERASE_MODE);
                            ll_offset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 3:
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
                            mHoverView.switchMode(HoverView.MOVING_MODE);
                            ll_offset.setVisibility(View.INVISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("Zoom");
                            break;
                    }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            sb_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows half the raw progress in two digits; for example, progress
                    // 50 shows 25 and progress 6 shows 03.
                    tv_offset.setText(String.format("%02d", progress / 2));
                    // Spacing changes reach the HoverView only in erase or repair mode.
                    if (mHoverView.getMode() == HoverView.ERASE_MODE || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                        mHoverView.setCircleSpace(progress);
                        SharedPrefs.save(ImageEditorActivity1.this, "eraser_size", progress);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            sb_eraser_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_eraser_size.setText(String.format("%02d", progress / 2));
                    // Applied in every mode, unlike the offset bar.
                    mHoverView.setEraseOffset(progress);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            magic_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the other two bars, this label shows the raw progress.
                    tv_magic_size.setText(String.format("%02d", seekBar.getProgress()));
                    mHoverView.setMagicThreshold(seekBar.getProgress());
                    // Each move reruns the whole magic pass with the new threshold and redraws; in
                    // other modes only the threshold is stored.
                    if (mHoverView.getMode() == HoverView.MAGIC_MODE) {
                        mHoverView.magicEraseBitmap();
                    } else if (mHoverView.getMode() == HoverView.MAGIC_MODE_RESTORE) {
                        mHoverView.magicRestoreBitmap();
                    }
                    mHoverView.invalidateView();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The HoverView is in magic mode at this point, so resetCircleSize reads neither
            // stored size; the size bar then starts at 50, shown as 25.
            resetCircleSize();
            sb_eraser_size.setProgress(50);
            mHoverView.setEraseOffset(sb_eraser_size.getProgress());
            tv_eraser_size.setText("" + sb_eraser_size.getProgress() / 2);
            // The offset saved by onStop is restored if present; otherwise the layout's default
            // progress stays.
            if (SharedPrefs.contain(this, "eraser_offset")) {
                sb_offset.setProgress(SharedPrefs.getInt(this, "eraser_offset"));
            }
            Log.e("TAG", "sb_offset:==>" + sb_offset.getProgress() / 2);
            mHoverView.setCircleSpace(sb_offset.getProgress());
            tv_offset.setText("" + sb_offset.getProgress() / 2);
            // The progress layer takes the seek colour, while -1 is passed as the colour int for
            // the secondary, background and thumb tints.
            changeSeekbarColor(sb_offset, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sb_eraser_size, getResources().getColor(R.color.seekColor), -1, -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints each layer of a seek bar's progress drawable with SRC_ATOP, so the colour replaces the
     * layer's own colours wherever it draws. The drawable must be a LayerDrawable with progress,
     * secondary-progress and background layers, or the cast or a null layer throws. The thumb
     * takes the secondary colour, not the progress colour.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int secondaryColor, int backgroundColor) {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondary = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekBar.getThumb();
        progress.setColorFilter(progressColor, mMode);
        secondary.setColorFilter(secondaryColor, mMode);
        background.setColorFilter(backgroundColor, mMode);
        thumb.setColorFilter(secondaryColor, mMode);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondary);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    /**
     * Restores the size bar from the key that matches the current mode: eraser_size in erase mode,
     * repair_size in repair mode; in any other mode the bar is left unchanged.
     */
    public void resetCircleSize() {
        if (SharedPrefs.contain(ImageEditorActivity1.this, "eraser_size") && mHoverView.getMode() == HoverView.ERASE_MODE) {
            sb_eraser_size.setProgress(SharedPrefs.getInt(ImageEditorActivity1.this, "eraser_size"));
        } else if (SharedPrefs.contain(ImageEditorActivity1.this, "repair_size") && mHoverView.getMode() == HoverView.UNERASE_MODE) {
            sb_eraser_size.setProgress(SharedPrefs.getInt(ImageEditorActivity1.this, "repair_size"));
        }
    }

    public void onClickRedo(View view) {
        Log.e("TAG", "onClickRedo");
        // Both buttons are refreshed after redo, because a redo can re-enable undo and use up the
        // redo history.
        mHoverView.redo();
        updateUndoButton();
        updateRedoButton();
    }

    public void onClickUndo(View view) {
        Log.e("TAG", "onClickUndo");
        // Both buttons are refreshed after undo, since undoing can enable redo.
        mHoverView.undo();
        if (mHoverView.checkUndoEnable()) {
            Log.e("TAG", "if");
            tv_undo.setEnabled(true);
            tv_undo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "else");
            tv_undo.setEnabled(false);
            tv_undo.setAlpha(0.3f);
        }

        updateUndoButton();
        updateRedoButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        Log.e("Start onResume", "Called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repair size is stored halved, unlike the eraser size; nothing is saved before the
        // deferred setup has made mHoverView.
        if (sb_eraser_size != null && mHoverView != null && mHoverView.getMode() == HoverView.ERASE_MODE) {
            SharedPrefs.save(ImageEditorActivity1.this, "eraser_size", sb_eraser_size.getProgress());
        } else if (sb_eraser_size != null && mHoverView != null && mHoverView.getMode() == HoverView.UNERASE_MODE) {
            SharedPrefs.save(ImageEditorActivity1.this, "repair_size", sb_eraser_size.getProgress() / 2);
        }
        // The offset is saved in every mode under eraser_offset, for initViewAction to restore on
        // the next visit.
        if (sb_offset != null) {
            SharedPrefs.save(ImageEditorActivity1.this, "eraser_offset", sb_offset.getProgress());
        }

        isInForeGround = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isInForeGround = false;
    }

    public void closeActivity(View view) {
        Log.e("TAG", "Image Editor close:==");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Launches HomeActivity in place of the default back handling; super is not called, so
        // this activity is not finished here.
        Intent intent = new Intent(ImageEditorActivity1.this, HomeActivity.class);
        startActivity(intent);
    }

    public void completeEdit(View view) {
        SharedPrefs.save(this, "showface", "true");
        // The HoverView result is saved before navigating, together with the showface flag and
        // FACE mode that HomeActivity is given.
        GlobalData.saveToInternalStorage(mHoverView.save());

        HomeActivity.modeSelection = HomeActivity.MODE_SELECTION.FACE;
        GlobalData.ChangeAppID = false;
        // When requestNewInterstitial returns false the user goes straight home; otherwise
        // navigation waits for the ad to close.
        if (!ManRidePhotoSuitApplication.getInstance().requestNewInterstitial()) {
            Log.e("TAG", "if save");
            Intent intent = new Intent(ImageEditorActivity1.this, HomeActivity.class);
            startActivity(intent);
        } else {
            Log.e("TAG", "else save");
            ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // If the ad closes while the screen is stopped, nothing happens and the user
                    // stays here; otherwise the ad and its request are dropped and LoadAds is
                    // called before going home.
                    if (isInForeGround) {
                        ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(null);
                        ManRidePhotoSuitApplication.getInstance().mInterstitialAd = null;
                        ManRidePhotoSuitApplication.getInstance().ins_adRequest = null;
                        ManRidePhotoSuitApplication.getInstance().LoadAds();
                        Intent intent = new Intent(ImageEditorActivity1.this, HomeActivity.class);
                        startActivity(intent);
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

    public void changeBackground(View v) {
        try {
            // Alternates on each tap: starting from true, the first tap sets the light background
            // and stores false, and the next sets the dark one.
            if (is_light_bg) {
                Log.e("TAG", "changeBackground if:==>");
                is_light_bg = false;

                mainLayout.setBackgroundResource(R.drawable.bg_light_photo);
                tv_bg_img.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
                tv_bg_img1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                Log.e("TAG", "changeBackground else:==>");
                is_light_bg = true;
                mainLayout.setBackgroundResource(R.drawable.bg_dark_photo);
                tv_bg_img.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
                tv_bg_img1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawChanged() {
        updateUndoButton();
        updateRedoButton();
    }

    public void updateUndoButton() {
        // Disabled buttons are dimmed to 30% opacity; enabled ones are fully opaque.
        if (mHoverView.checkUndoEnable()) {
            Log.e("TAG", "updateUndoButton if");
            tv_undo.setEnabled(true);
            tv_undo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            tv_undo.setEnabled(false);
            tv_undo.setAlpha(0.3f);
        }
    }

    public void updateRedoButton() {
        if (mHoverView.checkRedoEnable()) {
            Log.e("TAG", "updateRedoButton if");
            tv_redo.setEnabled(true);
            tv_redo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            tv_redo.setEnabled(false);
            tv_redo.setAlpha(0.3f);
        }
    }

    public void resetSeekBar() {
        magic_seekbar.setProgress(0);
        // The threshold is also set directly, because setProgress fires no listener when the bar
        // is already at 0.
        mHoverView.setMagicThreshold(0);
    }
}
