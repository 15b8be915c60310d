/*
 * Draws the bitmap left in Global.bitmap through a ColorMatrix into a new ARGB copy and shows that
 * copy. Global.bitmap must be set before this screen starts, or onCreate fails. The None, Grey and
 * Sepia buttons each rebuild the copy from the unchanged Global.bitmap, so filters never stack.
 * Save writes the copy shown as a PNG into the SAVED folder, then opens GalleryActivity and closes
 * this screen.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.imagefilters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telnobex.christmasphotosuit.santaphotosuit.DirType;
import com.telnobex.christmasphotosuit.santaphotosuit.GalleryActivity;
import com.telnobex.christmasphotosuit.santaphotosuit.R;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.FileUtils;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the editor's snapshot from Global.bitmap with a colour filter, and saves the shown picture.
 */
public class FilterMainActivity extends AppCompatActivity {
    ImageView filterImage;
    /**
     * The copy on screen, replaced by each filter; save writes this copy, not Global.bitmap.
     */
    Bitmap shownBitmap;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts as the identity, so btnNone, which has no case, shows the picture unchanged.
            ColorMatrix matrix = new ColorMatrix();
            switch (v.getId()) {
                case R.id.btnGrey:
                    // Saturation 0 turns each pixel into its luminance grey and keeps alpha.
                    matrix.setSaturation(0);
                    break;
                case R.id.btnSepia:
                    matrix.setSaturation(0);
                    ColorMatrix tint = new ColorMatrix();
                    // After greying, red stays, green is cut to 95% and blue to 82%; for example,
                    // grey 200 becomes 200, 190, 164, a warm brown.
                    tint.setScale(1f, 0.95f, 0.82f, 1f);
                    // postConcat applies the tint after the greying.
                    matrix.postConcat(tint);
                    break;
                case R.id.btnSave:
                    save();
                    // Save leaves the picture as it is, so it returns before showFiltered.
                    return;
            }
            showFiltered(matrix);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        filterImage = findViewById(R.id.ivFilter);
        showFiltered(new ColorMatrix());
        findViewById(R.id.btnNone).setOnClickListener(clickListener);
        findViewById(R.id.btnGrey).setOnClickListener(clickListener);
        findViewById(R.id.btnSepia).setOnClickListener(clickListener);
        findViewById(R.id.btnSave).setOnClickListener(clickListener);
    }

    private void showFiltered(ColorMatrix matrix) {
        // Each filter draws into a fresh bitmap the size of the source.
        shownBitmap = Bitmap.createBitmap(Global.bitmap.getWidth(), Global.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(shownBitmap).drawBitmap(Global.bitmap, 0, 0, paint);
        filterImage.setImageBitmap(shownBitmap);
    }

    private void save() {
        try {
            // File.createTempFile makes a new file with a unique name between IMG_ and .png, so a
            // save never overwrites an earlier picture.
            File file = FileUtils.getInstance(this).createTempFile(DirType.SAVED, "IMG_", ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            shownBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture!", Toast.LENGTH_LONG).show();
            return;
        }
        // Only a save without IOException gets here, so a failed save keeps this screen open.
        Toast.makeText(this, "Picture saved", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, GalleryActivity.class));
        finish();
    }
}
