/*
 * Drives MainActivity under Robolectric through its editing features: the composed main picture,
 * gallery photos placed under the frame, flip, front and delete on the selected photo, multi-touch
 * move, scale and turn, the background choice, the frame resize bars and back. startEditor builds
 * the editor with frame and fill extras and drains the main looper. StickerTest and
 * SaveAndGalleryTest also use startEditor, and SaveAndGalleryTest uses picture. pickAndCrop
 * answers two chained starts in a fixed order, the picker and then the crop screen, because each
 * getNextStartedActivity call takes the next queued start. Pictures are read back from ImageViews
 * as BitmapDrawable bitmaps.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnobex.christmasphotosuit.santaphotosuit.utils.ViewState;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Storage permission names passed back to onRequestPermissionsResult and granted to the
     * application in the gallery test.
     */
    private static final String[] RW = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The editor as FramesActivity starts it, with the first frame and its fill.
     */
    static MainActivity startEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_IMAGE_ID, R.drawable.frame1)
                .putExtra(MainActivity.EXTRA_IMAGE_FILL_ID, R.drawable.fill1);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper while it was being set up, so tests
        // start from the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Bitmap picture(ImageView view) {
        // Casts to BitmapDrawable, so a view that shows another kind of drawable throws
        // ClassCastException, and a view with no drawable throws NullPointerException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int drawablePixel(int id, int x, int y) {
        // The reference pixel for frame and background checks: the drawable as decoded from the
        // app's resources, compared coordinate for coordinate with the shown picture.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(x, y);
    }

    /**
     * A picture file whose middle third is one colour and whose outer thirds are another.
     */
    private static Uri pictureFile(int width, int height, int middle, int sides) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(sides);
        Paint paint = new Paint();
        paint.setColor(middle);
        // The middle band runs from x = width/3 to 2·width/3 over the full height; for 1440 wide
        // that is 480 to 960.
        canvas.drawRect(width / 3f, 0, width * 2 / 3f, height, paint);
        // Written to the app's cache directory so that a file Uri can be returned as the picker's
        // result data.
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the colours read back exactly; the quality argument has no effect
        // for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closed before the Uri is handed on, so the crop screen reads a complete file.
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * Answers the open picker with the picture, then runs the crop screen on what the editor asks.
     */
    private static void pickAndCrop(MainActivity activity, Uri picture) {
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        // The picker must be the next queued start; any other start before it fails here.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Returning the picture as data is what makes the editor start the crop screen, which
        // becomes the next queued start.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadow.getNextStartedActivity();
        // The crop activity is built from the editor's own intent, which carries the aspect ratio,
        // and its result after setup is passed back unchanged.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static String snackbarText(Activity activity) {
        // Idles first so that a snackbar shown through posted work is in the view tree before the
        // lookup; if no snackbar text view is found, the next line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    @Test
    public void editorShowsTheBackgroundWithTheFillCutOutAndTheFrameOver() {
        MainActivity activity = startEditor();
        Bitmap shown = picture((ImageView) activity.findViewById(R.id.ivMainPic));
        // The composed picture is expected to be 480 pixels wide in this configuration.
        assertEquals(480, shown.getWidth());
        // The fill area is cut out, so the middle of the suit at (240, 250) is fully transparent.
        assertEquals(0, Color.alpha(shown.getPixel(240, 250)));
        // The frame is drawn unscaled at the origin, so its pixel at (240, 600) appears at the
        // same place in the result.
        assertEquals(drawablePixel(R.drawable.frame1, 240, 600), shown.getPixel(240, 600));
        // The corner lies outside the frame, so the background shows through there.
        assertEquals(activity.backgroundBitmap.getPixel(5, 5), shown.getPixel(5, 5));
    }

    @Test
    public void galleryPhotoAsksForPermissionThenIsCroppedSquareUnderTheFrame() throws Exception {
        MainActivity activity = startEditor();
        // A gallery background is begun and its picker left, so the picker was last in background mode.
        activity.findViewById(R.id.ibBg).performClick();
        // Takes the chooser that was started for a result and answers with the gallery background
        // id, which makes the editor open the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(MainActivity.EXTRA_IMAGE_ID, R.drawable.bg_gallery));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.ibGallery).performClick();
        // The editor asks with request code 1, the code the onRequestPermissionsResult calls below
        // repeat.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A single grant entry is enough here; a denial shows a toast and adds no photo.
        activity.onRequestPermissionsResult(1, RW, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ibGallery).performClick();
        activity.onRequestPermissionsResult(1, RW, new int[]{PackageManager.PERMISSION_GRANTED});
        // An all-blue 300 x 200 picture is cropped square.
        pickAndCrop(activity, pictureFile(300, 200, Color.BLUE, Color.BLUE));
        ViewGroup under = activity.findViewById(R.id.rlIconsContainer);
        ViewGroup over = activity.findViewById(R.id.rlIconsContainerOverLay);
        assertEquals(1, under.getChildCount());
        Bitmap photo = picture((ImageView) under.getChildAt(0));
        // The largest centred square of 300 x 200 has a side of min(300, 200) = 200.
        assertEquals(200, photo.getWidth());
        assertEquals(200, photo.getHeight());
        // The overlay target's tag is a ViewState that links it to the photo under the frame, and
        // the new photo starts out selected.
        ViewState state = (ViewState) over.getChildAt(0).getTag();
        assertTrue(state.selectionState);
        assertSame(under.getChildAt(0), state.underView);

        // With the permissions already held, the click goes straight to the picker with no
        // request, and a second photo is added.
        shadowOf(activity.getApplication()).grantPermissions(RW);
        activity.findViewById(R.id.ibGallery).performClick();
        pickAndCrop(activity, pictureFile(300, 200, Color.BLUE, Color.BLUE));
        assertEquals(2, under.getChildCount());
    }

    @Test
    public void flipFrontAndDeleteActOnTheSelectedPhoto() {
        MainActivity activity = startEditor();
        activity.findViewById(R.id.ibFlip).performClick();
        // With no photo selected, flip only reports this in a snackbar.
        assertEquals("No view is selected!", snackbarText(activity));

        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A red picture with a single blue corner makes a mirror image easy to detect.
        photo.setPixel(0, 0, Color.BLUE);
        activity.addIcon(photo);
        // The same bitmap added twice gives two under views and two overlay targets, each at its
        // own index.
        activity.addIcon(photo);
        ViewGroup under = activity.findViewById(R.id.rlIconsContainer);
        ViewGroup over = activity.findViewById(R.id.rlIconsContainerOverLay);
        View first = under.getChildAt(0);
        // A touch on the first overlay target selects the first photo.
        over.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        activity.findViewById(R.id.ibFlip).performClick();
        // A horizontal flip of a 100-wide bitmap maps x to 99 − x, so the blue pixel moves from
        // (0, 0) to (99, 0).
        assertEquals(Color.BLUE, picture((ImageView) first).getPixel(99, 0));
        activity.findViewById(R.id.ibFlip).performClick();
        // Flipping again restores the original orientation.
        assertEquals(Color.BLUE, picture((ImageView) first).getPixel(0, 0));

        activity.findViewById(R.id.ibFront).performClick();
        // Front moves the selected under view to the last index, so it is drawn above the other
        // photo.
        assertSame(first, under.getChildAt(1));

        activity.findViewById(R.id.ibDelete).performClick();
        // Delete removes both the photo and its overlay target.
        assertEquals(1, under.getChildCount());
        assertEquals(1, over.getChildCount());
        assertTrue(first.getParent() == null);
        activity.findViewById(R.id.ibDelete).performClick();
        // Once the selected photo is gone, nothing is selected, so a second delete leaves the
        // count unchanged.
        assertEquals(1, under.getChildCount());
    }

    /**
     * A touch with one finger at each x, y pair, in the view's own coordinates.
     */
    private static MotionEvent touch(int action, float... xy) {
        // There is one pointer for each x, y pair; a trailing odd value is dropped by the integer
        // division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0, 1, and so on, matching their indices.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Gives the pointer count, no meta or button state, a precision of 1, and zero for the
        // device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theTouchTargetMovesScalesAndTurnsThePhotoUnderTheFrame() {
        MainActivity activity = startEditor();
        activity.addIcon(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        View under = ((ViewGroup) activity.findViewById(R.id.rlIconsContainer)).getChildAt(0);
        View over = ((ViewGroup) activity.findViewById(R.id.rlIconsContainerOverLay)).getChildAt(0);
        over.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // The finger moves from (10, 10) to (40, 30), so the photo is moved by (30, 20).
        over.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, under.getTranslationX(), 0.01);
        assertEquals(20, under.getTranslationY(), 0.01);
        // Moved by (30, 20), the first finger stands at (10, 10) of the view again; the second
        // goes from 40 to its right to 80 below it.
        over.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 50, 10));
        // Relative to the first finger, the second goes from (40, 0) to (0, 80): the length grows
        // from 40 to 80, giving a scale of 2, and the direction turns by 90 degrees.
        over.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 10, 90));
        // The overlay target and the photo must carry the same transform so that the target stays
        // over the photo; translation X stays 30 because the first finger did not move.
        for (View view : new View[]{over, under}) {
            assertEquals(2, view.getScaleX(), 0.01);
            assertEquals(90, view.getRotation(), 0.01);
            assertEquals(30, view.getTranslationX(), 0.01);
        }
    }

    @Test
    public void backgroundComesFromTheChooserOrACroppedGalleryPicture() throws Exception {
        MainActivity activity = startEditor();
        activity.findViewById(R.id.ibBg).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The background chooser is FramesActivity, started for a result in GALLERY_BG mode.
        assertEquals(FramesActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(MainActivity.GALLERY_BG, chooser.intent.getIntExtra("extra_mode", 0));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(MainActivity.EXTRA_IMAGE_ID, R.drawable.bg3));
        ImageView main = activity.findViewById(R.id.ivMainPic);
        // A built-in background replaces the main picture's background directly.
        assertEquals(drawablePixel(R.drawable.bg3, 5, 5), picture(main).getPixel(5, 5));

        activity.findViewById(R.id.ibBg).performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery background id sends the editor to the picker and then to the crop screen.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(MainActivity.EXTRA_IMAGE_ID, R.drawable.bg_gallery));
        // 1440 wide at 480:800 keeps the middle third, which is yellow.
        pickAndCrop(activity, pictureFile(1440, 800, Color.YELLOW, Color.RED));
        int corner = picture(main).getPixel(5, 5);
        // The check is loose, yellow-ish rather than exact, because the background is scaled; red
        // sides in the result would fail it.
        assertTrue(Color.green(corner) > 200 && Color.red(corner) > 200 && Color.blue(corner) < 60);
        // The cropped background is scaled to the picture's width of 480.
        assertEquals(480, activity.backgroundBitmap.getWidth());
    }

    @Test
    public void resizeBarsPreviewTheFrameAndRebuildThePictureOnRelease() {
        MainActivity activity = startEditor();
        activity.findViewById(R.id.ibResize).performClick();
        // The resize button shows the bars.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_frame_resize).getVisibility());
        SeekBar size = activity.findViewById(R.id.sbFrameSize);
        // The listener is taken from the shadow so the test can call the start and stop tracking
        // callbacks that a real drag would send.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(size).getOnSeekBarChangeListener();
        // Tracking has to start first, because the overlay preview is shown between start and
        // stop.
        listener.onStartTrackingTouch(size);
        size.setProgress(0);
        ImageView overlay = activity.findViewById(R.id.ivMainPicOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // At half size the frame is 240 x 400, standing on the bottom edge from x 120.
        assertEquals(0, Color.alpha(picture(overlay).getPixel(240, 300)));
        // The frame's (240, 600) maps to (120 + 240/2, 400 + 600/2) = (240, 700).
        assertEquals(drawablePixel(R.drawable.frame1, 240, 600), picture(overlay).getPixel(240, 700));

        // Releasing the bar hides the preview and recomposes the main picture at the new size.
        listener.onStopTrackingTouch(size);
        assertEquals(View.GONE, overlay.getVisibility());
        Bitmap shown = picture((ImageView) activity.findViewById(R.id.ivMainPic));
        // (240, 250) was inside the fill cut at full size; it now lies above the smaller frame and
        // shows the background.
        assertEquals(activity.backgroundBitmap.getPixel(240, 250), shown.getPixel(240, 250));
        // The cut that was at (240, 250) maps to (240, 400 + 250/2) = (240, 525).
        assertEquals(0, Color.alpha(shown.getPixel(240, 525)));
    }

    @Test
    public void backLeavesTheEditorWhenNoAdIsLoaded() {
        MainActivity activity = startEditor();
        // The first ad is asked for as the screen is made, so a later back can find one loaded.
        assertTrue(activity.interstitialAd.isLoading());
        activity.onBackPressed();
        // While the ad is still loading, back closes the editor.
        assertTrue(activity.isFinishing());
    }
}
