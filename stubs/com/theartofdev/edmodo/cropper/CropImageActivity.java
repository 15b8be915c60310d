/*
 * Stand-in for the image-cropper library's crop screen, which no registry serves. It shows
 * nothing: it cuts the largest centred part of the asked aspect ratio from the given picture,
 * writes it to the app's cache and returns that file's Uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library's screen, where the user moves and resizes the crop window, no choice is
 * offered here; without aspect extras the picture's own size is the ratio, so the whole picture is
 * kept.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IOException("Not a picture: " + intent.getData());
            }
            int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, bitmap.getWidth());
            int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, bitmap.getHeight());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped_", ".jpg", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
