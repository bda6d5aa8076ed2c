/*
 * Loads the photo file named by the intent into a CropView. On Done it writes the cropped bitmap
 * to a fixed file and hands that file's folder to the editor. A photo that cannot be decoded ends
 * the screen with a message.
 */
package com.valrero.womantraditionalphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrero.womantraditionalphotosuit.widget.CropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the photo picked for a new face (extra "selected_phone_image", a file path). Done saves
 * the framed part as profile.png in the private "imageDir" and opens the eraser editor on it.
 */
public class CropImageActivity1 extends AppCompatActivity {

    private static final String TAG = CropImageActivity1.class.getSimpleName();

    private CropView cv_crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image1);
        cv_crop = (CropView) findViewById(R.id.cv_crop);

        Bitmap bitmap = decode(getIntent().getStringExtra("selected_phone_image"));
        // Null comes both from a read failure and from a file BitmapFactory cannot decode. The
        // return keeps setImageBitmap from running after finish.
        if (bitmap == null) {
            Toast.makeText(this, "The photo cannot be read", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cv_crop.setImageBitmap(bitmap);
    }

    static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            // decodeStream returns null rather than throwing when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "decode " + path, e);
            return null;
        }
    }

    public void onClickCropDone(View view) {
        File directory = getDir("imageDir", MODE_PRIVATE);
        // The fixed name means each crop overwrites the previous profile.png.
        try (FileOutputStream out = new FileOutputStream(new File(directory, "profile.png"))) {
            // PNG is lossless, so the quality value 100 is ignored.
            cv_crop.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save crop", e);
            Toast.makeText(this, "The crop cannot be saved", Toast.LENGTH_SHORT).show();
            // Returning here keeps the editor from opening without a saved file.
            return;
        }
        Intent intent = new Intent(this, ImageEditorActivity1.class);
        // Passes the folder's path, not the file's; profile.png is the name inside it.
        intent.putExtra("cropfile", directory.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    public void onClickCropClose(View view) {
        finish();
    }
}
