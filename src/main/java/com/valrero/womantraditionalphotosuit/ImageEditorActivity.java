/*
 * Screen where the user cuts a subject out of a saved photo, then hands the result back to the
 * home screen. At startup it loads a profile.png into a PaintView and builds four tabs (auto
 * erase, manual erase, repair, zoom); each tab switches which view takes touches and which
 * controls show. Three seek bars feed brush size, brush offset and the auto-erase threshold into
 * the PaintView, and the sizes and offset are kept in SharedPrefs so they survive restarts. The
 * isInForeGround flag, set in onResume and cleared in onStop and onDestroy, decides whether
 * closing an interstitial ad may navigate home after completeEdit.
 */
package com.valrero.womantraditionalphotosuit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrero.womantraditionalphotosuit.Listeners.OnDrawChangedListener;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.util.SharedPrefs;
import com.valrero.womantraditionalphotosuit.widget.PaintView;
import com.valrero.womantraditionalphotosuit.widget.ZoomLayout;

import java.io.File;
import java.io.FileInputStream;

public class ImageEditorActivity extends AppCompatActivity implements OnDrawChangedListener {
    private static final String TAG = ImageEditorActivity.class.getSimpleName();
    /**
     * Public and static, so it holds the most recently decoded source image beyond this instance;
     * it is reassigned on each initViewAction run.
     */
    public static Bitmap bitmap;
    private PaintView paintView;
    private SeekBar sb_eraser_size, sb_offset, magic_seekbar;
    private ZoomLayout ll_editor;
    private TextView tv_eraser_size, tv_offset, tv_bg_img, tv_magic_size, tv_btm_Seekbar, tv_title;
    private TextView tv_undo, tv_redo;
    private LinearLayout ll_offset, ll_bottom_bar;
    private RelativeLayout rl_magic_seekbar;
    private TabLayout tabLayout;
    private RelativeLayout mainLayout;
    /**
     * Drives changeBackground: while true, the next click applies the light background and clears
     * the flag; while false, it applies the dark one and sets the flag.
     */
    boolean is_light_bg = true;
    /**
     * Read only by the interstitial close callback in completeEdit, so that the home screen is
     * started only while this activity is between onResume and onStop.
     */
    boolean isInForeGround;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
        initViewAction();
        // The "show_s2" key is written before the dialog is started, so the intro screen appears
        // only on the first launch of this editor, whatever the user does in it. Request code 2
        // has no matching result handling in this class.
        if (!SharedPrefs.contain(this, "show_s2")) {
            SharedPrefs.save(this, "show_s2", "true");
            Intent showScreenDialogIntent = new Intent(this, ShowScreenDialogActivity.class);
            showScreenDialogIntent.putExtra("s", "s2");
            startActivityForResult(showScreenDialogIntent, 2);
        }
    }

    /**
     * Caches every view that later code touches; it must run before initViewAction, whose
     * listeners dereference these fields.
     */
    private void initView() {
        tv_bg_img = (TextView) findViewById(R.id.tv_bg_img);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        ll_editor = (ZoomLayout) findViewById(R.id.ll_editor);
        sb_offset = (SeekBar) findViewById(R.id.sb_offset);
        tv_offset = (TextView) findViewById(R.id.tv_offset);

        sb_eraser_size = (SeekBar) findViewById(R.id.sb_eraser_size);
        tv_eraser_size = (TextView) findViewById(R.id.tv_eraser_size);

        tv_redo = (TextView) findViewById(R.id.tv_redo1);
        tv_undo = (TextView) findViewById(R.id.tv_undo1);

        paintView = (PaintView) findViewById(R.id.pv_image);
        magic_seekbar = (SeekBar) findViewById(R.id.magic_seekbar);
        tv_magic_size = (TextView) findViewById(R.id.tv_magic_size);
        ll_offset = (LinearLayout) findViewById(R.id.ll_offset);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_magic_seekbar = (RelativeLayout) findViewById(R.id.rl_magic_seekbar);
        tv_btm_Seekbar = (TextView) findViewById(R.id.tv_btm_Seekbar);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
    }

    /**
     * Builds the tabs, wires the three seek bars, loads the image and restores saved sizes.
     * Everything runs in one try block, so an exception at any step (a missing image file or a
     * progress drawable that is not a LayerDrawable) is printed and the remaining steps are
     * skipped.
     */
    private void initViewAction() {
        try {
            TabLayout.Tab MagicTab = tabLayout.newTab();
            MagicTab.setText(getResources().getString(R.string.magic));
            MagicTab.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(MagicTab);
            // The selection listener is registered only after the tabs are added, so these select
            // calls just move the highlight without running the mode-switching code. The Eraser
            // tab, selected last, is the one that shows as selected.
            MagicTab.select();
            TabLayout.Tab EraserTab = tabLayout.newTab();
            EraserTab.setText(getResources().getString(R.string.Eraser));
            EraserTab.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(EraserTab);
            EraserTab.select();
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
                    // Positions follow the order the tabs were added: 0 magic, 1 eraser, 2 repair,
                    // 3 zoom. Mode 1 is the erase brush and mode 0 the repair brush, matching the
                    // size keys used by the eraser seek bar and resetCircleSize.
                    switch (tab.getPosition()) {
                        case 0:
                            // In the drawing tabs the ZoomLayout is disabled and the PaintView
                            // enabled, so finger strokes edit pixels rather than pan or zoom.
                            ll_editor.setEnabled(false);
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(PaintView.MAGIC_MODE);
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Magic_Size));
                            ll_bottom_bar.setVisibility(View.GONE);
                            rl_magic_seekbar.setVisibility(View.VISIBLE);
                            ll_offset.setVisibility(View.INVISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("Auto Erase");
                            break;
                        case 1:
                            ll_editor.setEnabled(false);
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(1);
                            // Switching brush mode reloads that mode's saved size into the shared
                            // size seek bar, whose listener then applies it to the PaintView.
                            resetCircleSize();
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
                            ll_offset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 2:
                            ll_editor.setEnabled(false);
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(0);
                            resetCircleSize();
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
                            ll_offset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 3:
                            // Zoom reverses the enabled states so gestures reach the ZoomLayout
                            // instead of the PaintView. Brush mode is left as it was, and the
                            // redraw lets the PaintView reflect the zoom flag.
                            ll_editor.setEnabled(true);
                            paintView.setEnabled(false);
                            paintView.setIs_zoom(true);
                            paintView.invalidate();
                            tv_btm_Seekbar.setText(getResources().getString(R.string.Eraser_Size));
                            ll_bottom_bar.setVisibility(View.VISIBLE);
                            rl_magic_seekbar.setVisibility(View.GONE);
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
                    // The label shows half the raw progress (progress 31 displays "15"), while the
                    // PaintView receives the unhalved value.
                    tv_offset.setText(progress / 2 + "");
                    paintView.setCircleSpace(progress);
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
                    // Formatted to at least two digits, so a threshold of 7 shows as "07".
                    tv_magic_size.setText(String.format("%02d", seekBar.getProgress()));
                    paintView.setMagicThreshold(seekBar.getProgress());
                    // Each threshold change reruns the whole auto erase or auto restore for the
                    // current mode; in any other mode only the threshold is stored.
                    if (paintView.getMode() == PaintView.MAGIC_MODE) {
                        paintView.magicEraseBitmap();
                    } else if (paintView.getMode() == PaintView.MAGIC_MODE_RESTORE) {
                        paintView.magicRestoreBitmap();
                    }
                    paintView.invalidate();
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
                    tv_eraser_size.setText(progress / 2 + "");
                    // Only mode 1 counts as the eraser. Every other mode, including magic and
                    // zoom, applies the value as the repair size and saves it under "repair_size".
                    if (1 == paintView.getMode()) {
                        paintView.setSize(progress, 1);
                        SharedPrefs.save(ImageEditorActivity.this, "eraser_size", progress);
                    } else {
                        paintView.setSize(progress, 0);
                        SharedPrefs.save(ImageEditorActivity.this, "repair_size", progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The "cropfile" extra is treated as a directory path holding profile.png; without it
            // the image comes from the app-private "imageDir" directory. try-with-resources closes
            // the stream even if decoding throws.
            if (getIntent().hasExtra("cropfile")) {
                File f = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                try (FileInputStream in = new FileInputStream(f)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                paintView.setBackgroundBitmap(bitmap);
            } else {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File f = new File(directory, "profile.png");
                try (FileInputStream in = new FileInputStream(f)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                paintView.setBackgroundBitmap(bitmap);
            }
            // 50 is the starting size only when no eraser size is saved: this call fires the
            // listener above, which also saves it. The resetCircleSize call that follows then
            // reloads the saved size for the current mode, the eraser.
            if (!SharedPrefs.contain(this, "eraser_size")) {
                sb_eraser_size.setProgress(50);
            }
            // Applied directly as the erase size with mode 1, independent of the PaintView's
            // current mode.
            paintView.setSize(sb_eraser_size.getProgress(), 1);

            // Uses the offset bar's current progress; if a saved offset exists, the setProgress
            // call below fires the offset listener, which sets the circle space again with the
            // saved value.
            paintView.setCircleSpace(sb_offset.getProgress());
            resetCircleSize();

            // Set explicitly because setProgress does not call the listener when the progress is
            // unchanged, so the label might otherwise stay unset.
            tv_eraser_size.setText("" + sb_eraser_size.getProgress() / 2);
            if (SharedPrefs.contain(this, "eraser_offset")) {
                sb_offset.setProgress(SharedPrefs.getInt(this, "eraser_offset"));
            }
            tv_offset.setText("" + sb_offset.getProgress() / 2);
            // A colour of -1 is 0xFFFFFFFF, opaque white, so the secondary layer, the background
            // layer and the thumb are all tinted white.
            changeSeekbarColor(sb_offset, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sb_eraser_size, getResources().getColor(R.color.seekColor), -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the bar was above zero, setProgress(0) fires the magic listener, which reruns the
     * current magic operation with threshold 0. When it was already zero no callback runs, so the
     * threshold is also set directly.
     */
    public void resetSeekBar() {
        magic_seekbar.setProgress(0);
        paintView.setMagicThreshold(0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int secondaryColor, int backgroundColor) {
        // SRC_ATOP paints the colour only where the drawable already has pixels, keeping each
        // layer's shape and transparency.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        // The cast requires the seek bar's progress drawable to be a LayerDrawable with progress,
        // secondaryProgress and background layers; a missing layer makes the following
        // setColorFilter calls throw.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondary = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekBar.getThumb();
        progress.setColorFilter(progressColor, mMode);
        secondary.setColorFilter(secondaryColor, mMode);
        background.setColorFilter(backgroundColor, mMode);
        // The thumb takes the secondary colour, not the progress colour.
        thumb.setColorFilter(secondaryColor, mMode);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondary);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    /**
     * Restores the saved size for the brush the PaintView is currently using: mode 1 reads
     * "eraser_size" and mode 0 reads "repair_size". Any other mode, or a missing key, leaves the
     * bar unchanged. When the progress does change, the size listener pushes it to the PaintView
     * and saves it again.
     */
    public void resetCircleSize() {
        if (SharedPrefs.contain(this, "eraser_size") && paintView.getMode() == 1) {
            sb_eraser_size.setProgress(SharedPrefs.getInt(this, "eraser_size"));
        } else if (SharedPrefs.contain(this, "repair_size")
                && paintView.getMode() == 0) {
            sb_eraser_size.setProgress(SharedPrefs.getInt(this, "repair_size"));
        }
    }

    /**
     * Invoked through OnDrawChangedListener after the PaintView's history changes; it refreshes
     * how the undo and redo buttons look.
     */
    @Override
    public void onDrawChanged() {
        // Guards against a callback that arrives before initView has assigned the PaintView.
        if (null != paintView) {
            if (paintView.getRedoCount() > 0) {
                // Alpha only dims the button at 0.4 when there is nothing to redo; the button
                // stays clickable and still calls redo.
                tv_redo.setAlpha(1f);
            } else {
                tv_redo.setAlpha(0.4f);
            }
            if (paintView.getUndoCount() > 0) {
                tv_undo.setAlpha(1f);
            } else {
                tv_undo.setAlpha(0.4f);
            }
        }
    }

    /**
     * Takes a View and is public, the signature an android:onClick handler needs; the undo and
     * redo behaviour lives in the PaintView.
     */
    public void onClickRedo(View view) {
        paintView.redo();
    }

    public void onClickUndo(View view) {
        paintView.undo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;

        Log.e("Start onResume", "Called");
        // If the application-level interstitial is not yet loaded, loading is started each time
        // the screen returns to the foreground, so one can be ready by the time completeEdit runs.
        if (!ManRidePhotoSuitApplication.getInstance().isLoaded()) {
            ManRidePhotoSuitApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the size bar under the key for the current brush, as the size listener does, so
        // the last value survives even if no change was made after the mode switch.
        if (null != sb_eraser_size && paintView.getMode() == 1) {
            SharedPrefs.save(this, "eraser_size", sb_eraser_size.getProgress());
        } else if (null != sb_eraser_size && paintView.getMode() == 0) {
            SharedPrefs.save(this, "repair_size", sb_eraser_size.getProgress());
        }
        if (null != sb_offset) {
            // The offset has no per-mode key; one value is shared by both brushes and restored in
            // initViewAction.
            SharedPrefs.save(this, "eraser_offset", sb_offset.getProgress());
        }
        isInForeGround = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    public void closeActivity(View view) {
        Log.e("TAG", "Image Editor close:=="
        );
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);


    }

    /**
     * Saves the transparent result through GlobalData, sets the "showface" flag and marks the home
     * screen to open in face mode. Navigation then either happens at once or waits for an
     * interstitial to close.
     */
    public void completeEdit(View view) {
        if (null != paintView) {
            SharedPrefs.save(this, "showface", "true");
            GlobalData.saveToInternalStorage(paintView.getBitmapTransparent());
            HomeActivity.modeSelection = HomeActivity.MODE_SELECTION.FACE;
            GlobalData.ChangeAppID = false;
            // A false return means no ad will be shown, so the home screen is opened directly.
            if (!ManRidePhotoSuitApplication.getInstance().requestNewInterstitial()) {
                Log.e("TAG", "if save");
                Intent intent = new Intent(ImageEditorActivity.this, HomeActivity.class);
                startActivity(intent);
            } else {
                Log.e("TAG", "else save");
                // The listener is attached to the application's shared interstitial, so it
                // outlives this call and fires on whatever ad closes next.
                ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // If the ad closes while this activity is stopped, nothing navigates and
                        // the ad objects are kept.
                        if (isInForeGround) {
                            // The listener, ad and request are cleared and LoadAds is called
                            // before leaving, so the shared application object starts preparing a
                            // new interstitial for the next request.
                            ManRidePhotoSuitApplication.getInstance().mInterstitialAd.setAdListener(null);
                            ManRidePhotoSuitApplication.getInstance().mInterstitialAd = null;
                            ManRidePhotoSuitApplication.getInstance().ins_adRequest = null;
                            ManRidePhotoSuitApplication.getInstance().LoadAds();
                            Intent intent = new Intent(ImageEditorActivity.this, HomeActivity.class);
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
    }


    /**
     * The first click after launch applies the light background, because is_light_bg starts true.
     * Each later click alternates, and the button's top icon is swapped to match the background
     * just applied.
     */
    public void changeBackground(View view) {
        try {
            if (is_light_bg) {
                is_light_bg = false;
                ll_editor.setBackgroundResource(R.drawable.bg_light_photo);
                tv_bg_img.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                is_light_bg = true;
                ll_editor.setBackgroundResource(R.drawable.bg_dark_photo);
                tv_bg_img.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
