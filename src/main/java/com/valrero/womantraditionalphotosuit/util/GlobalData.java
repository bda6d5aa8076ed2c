package com.valrero.womantraditionalphotosuit.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State the screens share while the app runs, and where pictures are saved.
 */
public class GlobalData {

    private static final String TAG = GlobalData.class.getSimpleName();

    /** The web service's endpoint: by default the stand-in server on this machine. */
    public static String BASE_URL = "http://localhost:8765/";

    public static int APP_ID = 31;
    public static String App_name = "Woman Traditional Photo Suit";
    public static String Package = "com.valrero.womantraditionalphotosuit";
    /**
     * Built from Package once, when the class loads; changing Package later leaves this link
     * unchanged.
     */
    public static String SHARE_LINK = "https://play.google.com/store/apps/details?id=" + Package;
    /**
     * Evaluated once, when the class loads.
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/WomanTraditionalPhotoSuit";

    public enum MODE_BACKGROUND {BGIMAGE, CAMETA, COLOR, NONE}

    public static MODE_BACKGROUND modeBackground = MODE_BACKGROUND.NONE;

    public static boolean ChangeAppID = true;
    public static boolean is_home_back = false;
    public static boolean is_bg_selected = false;
    public static boolean is_camera_backgroud = false;
    public static boolean is_social = false;
    public static boolean isInForeGround = false;

    public static int screenWidth;
    public static int screenHeight;
    public static int h;
    public static int pager_position = 0;
    public static int selectedColor;
    public static int selectGalleryImgPos = 0;

    public static Matrix matrix;
    public static Bitmap bitmapPhoto;
    public static Uri editedImageUri;
    public static ArrayList<String> saveList = new ArrayList<>();

    /**
     * Saves the picture as a new .jpeg in IMAGE_PATH and returns its path, or "" when it cannot
     * be written.
     */
    public static String saveToPhoto(Bitmap bitmap) {
        // The file is named by the current time, so each save makes a new file.
        File file = new File(IMAGE_PATH, System.currentTimeMillis() + ".jpeg");
        return save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : "";
    }

    /**
     * Saves the edited face where the home screen reads it, as PNG so that the erased parts stay
     * transparent.
     */
    public static void saveToInternalStorage(Bitmap bitmap) {
        // The name is always the same, so each save replaces the last one; by convention the
        // leading dot hides the folder from file listings.
        save(bitmap, new File(IMAGE_PATH + "/.tempImage", "profile.png"), Bitmap.CompressFormat.PNG);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        // This creates the folders on first use. The result is not checked: a failure shows up as
        // the IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it. compress returns false
            // without throwing when it cannot encode.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}
