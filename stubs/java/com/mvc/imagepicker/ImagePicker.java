/*
 * Replacement for com.mvc.imagepicker's ImagePicker, which no registry serves: a small working
 * version of the two calls the app makes. pickImage offers the camera and the phone's gallery;
 * getImageFromResult gives the photo taken or picked as a file: Uri.
 * The camera writes through android.support.v4.content.FileProvider, declared in the manifest
 * with the authority <package>.imagepicker and the paths of res/xml/imagepicker_paths.xml.
 */
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    public static final int PICK_IMAGE_ID = 234;

    private static final String TAG = ImagePicker.class.getSimpleName();
    private static final String PREFS = "imagepicker";
    private static final String KEY_CAPTURE = "capture_file";

    /** Starts a chooser of the camera and the gallery; the photo comes back to onActivityResult. */
    public static void pickImage(Activity activity) {
        File capture = newFile(activity, "camera_");
        // Kept in preferences, as the app may be stopped while the camera runs.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CAPTURE, capture.getAbsolutePath()).apply();
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker", capture);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        camera.setClipData(ClipData.newRawUri("", output));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select a photo");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_ID);
    }

    /**
     * The photo of a pickImage result as a file: Uri; null for another request, a cancel or a
     * photo that cannot be read. A gallery photo is copied to a file first.
     */
    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data == null || data.getData() == null) {
            String capture = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CAPTURE, null);
            return capture != null && new File(capture).length() > 0 ? Uri.fromFile(new File(capture)) : null;
        }
        File file = newFile(context, "gallery_");
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + data.getData(), e);
            return null;
        }
        return Uri.fromFile(file);
    }

    private static File newFile(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "imagepicker");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
