/*
 * Drives the photo-suit editing screen: a composite of a background, a fill layer cut out of it
 * and a frame drawn on top is shown in mainImage, with movable picture icons and stickers layered
 * above it. onCreate decodes the starting layers from resource ids and wires the toolbar buttons.
 * The frame and fill come from intent extras, and the background is picked at random. Two seek
 * bars change the frame's size and horizontal offset through processBg and createResizeBitmap.
 * Picked backgrounds, stickers, gallery pictures and camera pictures all come back through
 * onActivityResult, and gallery and camera images pass through the cropper first, where
 * galleryType decides whether the crop becomes the background or a new icon. selectedView and its
 * ViewState tag hold the selected icon that the flip, delete and bring-to-front options act on,
 * while mCurrentView holds the sticker in edit mode.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.christmasphotosuit.santaphotosuit.collageviews.MultiTouchListener;
import com.telnobex.christmasphotosuit.santaphotosuit.collageviews.SelectionListener;
import com.telnobex.christmasphotosuit.santaphotosuit.dialog.TextDialog;
import com.telnobex.christmasphotosuit.santaphotosuit.imagefilters.FilterMainActivity;
import com.telnobex.christmasphotosuit.santaphotosuit.listeners.TextDoneListener;
import com.telnobex.christmasphotosuit.santaphotosuit.permissions.DangerousPermissions;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.DialogUtils;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.FileUtils;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.Global;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.ImageFilePath;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.ListUtils;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.ViewState;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.ViewUtil;
import com.telnobex.christmasphotosuit.santaphotosuit.views.StickerView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends InterstitialAdActivity {
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_IMAGE_FILL_ID = "image_fill_id";
    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult. Each
     * needs a distinct value, or a result would be routed to the wrong branch.
     */
    public static final int REQUEST_ICON_ID = 1;
    public static final int REQUEST_BACKGROUND_ID = 2;
    public static final int REQUEST_TAKE_PICTURE_ID = 10;
    public static final int REQUEST_CROP_PICTURE_ID = 11;
    public static final int REQUEST_PICK_PIC_ID = 9;
    public static final boolean SELECTION = true;
    public static final boolean UNSELECTION = false;
    /**
     * Chooses what a cropped gallery image becomes. GALLERY_BG crops to 480:800 and replaces the
     * background, while GALLERY_FRAME crops square and is added as an icon through addIcon.
     */
    public static final int GALLERY_BG = 1;
    public static final int GALLERY_FRAME = 0;
    /**
     * Modes accepted by flipImage; any other value makes it return null.
     */
    private static final int FLIP_VERTICAL = 1;
    private static final int FLIP_HORIZONTAL = 2;
    boolean iconFlag = false;
    /**
     * Shows the composite that processBg builds from the background, fill and frame layers.
     */
    ImageView mainImage;
    /**
     * Holds the padded image ("under") views of picture icons, while iconsOverlayLayout holds
     * their touch-catching "over" views and every sticker.
     */
    RelativeLayout iconsLayout;
    RelativeLayout iconsOverlayLayout;
    LinearLayout optionsBar;
    ImageButton flipButton;
    ImageButton textButton;
    ImageButton frontButton;
    ImageButton stickersButton;
    ImageButton deleteButton;
    ImageButton saveButton;
    LinearLayout frameResizeLayout;
    TextView frameSizeLabel;
    TextView frameXLabel;
    SeekBar frameSizeSeekBar;
    SeekBar frameXSeekBar;
    /**
     * Resource ids read from the launching intent; both default to 0 when the extra is missing.
     */
    int frameId;
    int fillId;
    /**
     * Resource id of the current background, first chosen at random in onCreate and then replaced
     * by the frames screen.
     */
    int backgroundId;
    ImageView overlayImage;
    /**
     * Current background used by the seek-bar previews and by the composite rebuilt when a seek
     * bar is released. onActivityResult copies its new background here at the end.
     */
    Bitmap backgroundBitmap;
    /**
     * Decoded once in onCreate and only read by the seek-bar previews; the full composite decodes
     * fresh copies from frameId and fillId.
     */
    Bitmap frameBitmap;
    Bitmap fillBitmap;
    /**
     * Output file handed to the camera app. onActivityResult checks its existence to decide
     * whether a photo was written.
     */
    File cameraTempFile;
    /**
     * The over view of the selected icon. Its ViewState tag links it to the under view that shows
     * the image.
     */
    View selectedView;
    CreateBitmapTask bitmapTask;
    /**
     * Stickers in the order they were added. onTop moves a sticker to the end of this list.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private StickerView mCurrentView;
    private int galleryType;
    /**
     * Handles the gallery button: it stops the blinking hint and marks the pick as an icon. It
     * then opens the picker at once if read/write permission is held, or otherwise requests the
     * permission first, with onRequestPermissionsResult reopening the picker.
     */
    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibGallery) {
                findViewById(R.id.ibGallery).clearAnimation();
                galleryType = GALLERY_FRAME;
                if (DangerousPermissions.isRWPermissionsGranted(MainActivity.this)) {
                    galleryClick();
                } else {
                    // False tells onRequestPermissionsResult to open the gallery rather than the
                    // camera once permission is granted.
                    mCamera = false;
                    DangerousPermissions.requestRWPermission(MainActivity.this);
                }
            }
        }
    };
    /**
     * Dispatches the main toolbar. The background and sticker buttons open picker screens whose
     * results return to onActivityResult. The save button starts CreateBitmapTask, and the resize
     * button toggles the size/offset seek-bar panel.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibBg:
                    Intent backgroundIntent = new Intent(MainActivity.this, FramesActivity.class);
                    backgroundIntent.putExtra("extra_mode", GALLERY_BG);
                    startActivityForResult(backgroundIntent, REQUEST_BACKGROUND_ID);
                    // Passing 0, 0 turns off the transition animation for the opened screen.
                    overridePendingTransition(0, 0);
                    break;
                case R.id.ibFemaleStickers:
                    Intent stickersIntent = new Intent(MainActivity.this, IconActivity.class);
                    stickersIntent.putExtra("mode", GALLERY_BG);
                    startActivityForResult(stickersIntent, REQUEST_ICON_ID);
                    overridePendingTransition(0, 0);
                    break;
                case R.id.ibDelete:
                    deleteSelectedView();
                    hideMoreOptions();
                    break;
                case R.id.ibSave:
                    bitmapTask = new CreateBitmapTask();
                    bitmapTask.execute();
                    break;
                case R.id.ibResize:
                    // Toggles the panel. Selecting an icon later hides it again, because
                    // showAnimation sets it to GONE.
                    frameResizeLayout.setVisibility(frameResizeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    deselectCurrentView();
                    hideMoreOptions();
                    break;
            }
        }
    };
    /**
     * Dispatches the options bar that appears while an icon is selected: flip, add text sticker
     * and bring to front.
     */
    View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibFlip:
                    flip();
                    break;
                case R.id.ibText:
                    // The dialog returns the rendered text as a bitmap along with the text and
                    // typeface, which are kept in the sticker's tag so the text can be edited
                    // later.
                    new TextDialog(MainActivity.this)
                            .setLandscape(false, null, null)
                            .setTextDoneListener(new TextDoneListener() {
                                @Override
                                public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                                    if (bitmap != null) {
                                        addTextStickerView(bitmap, text, typeface);
                                    } else {
                                        Toast.makeText(MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).show();
                    break;
                case R.id.ibFront:
                    bringToFront();
                    break;
            }
        }
    };
    /**
     * Snapshots the content layout and passes the result to shareFile with a fixed package name
     * for each of the three share buttons.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String filePath = generateBitmap();
            switch (v.getId()) {
                case R.id.ibFacebook:
                    deselectCurrentView();
                    shareFile(MainActivity.this, "com.facebook.katana", filePath);
                    break;
                case R.id.ibTwitter:
                    deselectCurrentView();
                    shareFile(MainActivity.this, "com.twitter.android", filePath);
                    break;
                case R.id.ibInstagram:
                    deselectCurrentView();
                    shareFile(MainActivity.this, "com.instagram.android", filePath);
                    break;
            }
        }
    };
    private boolean mCamera;
    /**
     * Counts seek-bar releases across both seek bars, so that an interstitial is offered on every
     * third release after the first.
     */
    private int adsCount = 0;

    /**
     * Adds an image sticker covering the whole overlay, records it in mViews and makes it the
     * sticker in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        // The false flag and empty text mark this as an image sticker, so tapping it opens no text
        // editor.
        stickerView.setTag(new StickerTag(false, "", null));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A deleted sticker is dropped from both the list and the layout, so neither keeps
                // a reference to it.
                mViews.remove(stickerView);
                iconsOverlayLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView editedView) {
                // Only one sticker stays in edit mode: the previous one leaves it before the
                // tapped one enters it. This relies on mCurrentView being set, which
                // setCurrentEdit does when a sticker is added.
                mCurrentView.setInEdit(false);
                mCurrentView = editedView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView topView) {
                // Moves the sticker to the end of mViews unless it is already last. Only the list
                // order changes here. For example, with three stickers, bringing index 0 up gives
                // the order 1, 2, 0.
                int position = mViews.indexOf(topView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View movedView = mViews.remove(position);
                mViews.add(mViews.size(), movedView);
            }

            @Override
            public void onClick(StickerView stickerView) {

            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        iconsOverlayLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Same as addStickerView, except that the tag records the text and typeface so that tapping
     * the sticker reopens the text dialog with them filled in.
     */
    private void addTextStickerView(Bitmap bitmap, final String text, final Typeface typeface) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setTag(new StickerTag(true, text, typeface));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                iconsOverlayLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView editedView) {
                mCurrentView.setInEdit(false);
                mCurrentView = editedView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView topView) {
                int position = mViews.indexOf(topView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View movedView = mViews.remove(position);
                mViews.add(mViews.size(), movedView);
            }

            @Override
            public void onClick(StickerView stickerView) {
                // The tag is replaced after a successful edit, so the next tap edits the latest
                // text and typeface rather than the original ones.
                StickerTag tag = (StickerTag) stickerView.getTag();
                new TextDialog(MainActivity.this)
                        .setLandscape(false, tag.getText(), tag.getTypeface())
                        .setTextDoneListener(new TextDoneListener() {
                            @Override
                            public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                                if (bitmap != null) {
                                    stickerView.setBitmap(bitmap);
                                    stickerView.setTag(new StickerTag(true, text, typeface));
                                } else {
                                    Toast.makeText(MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).show();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        iconsOverlayLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Launches the camera to write into a new temporary file. The file is deleted right after it
     * is created, so that cameraTempFile.exists() in onActivityResult is true only if the camera
     * wrote a picture.
     */
    private void cameraClick() {
        Uri imageUri = null;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            cameraTempFile = FileUtils.getInstance(MainActivity.this)
                    .createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            cameraTempFile.delete();
        } catch (Exception e) {
            // A failure to create the temporary file ends the call before any intent is sent.
            Toast.makeText(MainActivity.this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", cameraTempFile);
        } else {
            imageUri = Uri.fromFile(cameraTempFile);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE_ID);
    }

    private void galleryClick() {
        // Opens a chooser over image pickers. The result arrives with REQUEST_PICK_PIC_ID and goes
        // on to the cropper.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choosePictureIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(choosePictureIntent, "Pick a picture"), REQUEST_PICK_PIC_ID);
    }

    /**
     * Draws the content layout into a new bitmap and stores it in Global.bitmap. The layout must
     * already be measured, since a width or height of 0 makes createBitmap throw.
     */
    private String generateBitmap() {
        Bitmap bmp;
        RelativeLayout layout = findViewById(R.id.rl_content);
        try {
            bmp = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // When memory runs out, the snapshot is retried in RGB_565, which uses half the memory
            // per pixel but has no alpha.
            bmp = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(bmp);
        layout.draw(c);
        Global.bitmap = bmp;
        return "";
    }

    /**
     * Hides the options bar only when it is showing and no icon is selected, so repeated taps do
     * not replay the hide animation.
     */
    private void hideMoreOptions() {
        boolean visible = optionsBar.getVisibility() == View.VISIBLE;
        if (visible && !isViewSelected()) {
            hideAnimation();
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds) to compare width and height. Any failure to
     * open or read the file gives false, and so does a square image.
     */
    private boolean isLandscape(String filePath) {
        boolean landscape = false;
        File file = new File(filePath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fs = new FileInputStream(file);
            BitmapFactory.decodeStream(fs, null, options);
            fs.close();
            landscape = options.outWidth > options.outHeight;
        } catch (Exception e) {
        }
        return landscape;
    }

    public static InputStream open(String uri, Context c)
            throws IOException {
        URI _uri = URI.create(uri);
        if (_uri.getScheme().equals("file")
                && _uri.getPath().startsWith("/android_asset/")) {
            String path = _uri.getPath().replace("/android_asset/", "");
            return c.getAssets().open(path);
        } else {
            return _uri.toURL().openStream();
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees with filtering, sized to hold the rotated
     * bounds.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Deselects the previous view first, so that at most one view shows the red selection
     * background at a time. The view's tag must be a ViewState.
     */
    private void selectView(View v) {
        deselectCurrentView();
        v.setBackgroundResource(R.drawable.bg_rec_red);
        ((ViewState) v.getTag()).selectionState = true;
        selectedView = v;
        showMoreOptions();
    }

    /**
     * Keeps a single sticker in edit mode by turning off the previous one before turning on the
     * new one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Shows the options bar only when it is hidden and an icon is selected.
     */
    private void showMoreOptions() {
        boolean visible = optionsBar.getVisibility() == View.VISIBLE;
        if (!visible && isViewSelected()) {
            showAnimation();
        }
    }

    private void unEditSticker() {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
    }

    /**
     * Use to add an ImageView to the editing layout.
     */
    public void addIcon(Bitmap bitmap) {

        // Create the under and over views
        ImageView bitmapUnderView = new ImageView(this);
        // The over view sits in the overlay container above the stickers and catches touches,
        // while the under view in iconsLayout shows the image.
        ImageView bitmapOverView = new ImageView(this);

        MultiTouchListener multiTouchListener;
        bitmapUnderView.setImageBitmap(bitmap);

        // Both tags share the bitmap. Only the over view's tag points to the under view, and flip,
        // delete and bring-to-front reach the image through that link.
        bitmapUnderView.setTag(new ViewState(bitmap, true, false, null));
        bitmapOverView.setTag(new ViewState(bitmap, true, false, bitmapUnderView));
        // The new icon becomes selected before it is attached, so the options bar opens for it at
        // once.
        selectView(bitmapOverView);
        multiTouchListener = new MultiTouchListener();

        bitmapUnderView.setOnTouchListener(multiTouchListener);
        bitmapOverView.setOnTouchListener(new MultiTouchListener().setSelectionListener(new SelectionListener() {

            @Override
            public void onDown(View v) {
                selectView(v);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the over view are fed to the under view's gesture listener, so
                // dragging the top layer moves the image beneath it. Returning false leaves the
                // event unconsumed.
                multiTouchListener.onTouch(bitmapUnderView, event);
                return false;
            }

        }));

        selectedView = bitmapOverView;

        // Add the views into their containers
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Both views get the same 140 dp square, centred in their containers, so the over view
        // lines up with the under view when they are added.
        int stickerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerSize, stickerSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bitmapUnderView.setPadding(padding, padding, padding, padding);
        iconsLayout.addView(bitmapUnderView, params);
        iconsOverlayLayout.addView(bitmapOverView, params);
    }


    /**
     * Raises only the under view within iconsLayout. The over view and the stickers keep their
     * order.
     */
    public void bringToFront() {
        if (isViewSelected()) {
            ((ViewState) selectedView.getTag()).underView.bringToFront();
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    /**
     * Use to resize the frame overlay image
     */
    public Bitmap createResizeBitmap(Bitmap backgroundBitmap, Bitmap foregroundBitmap) {
        // The X seek bar's progress divided by 100 sets the horizontal offset, and the foreground
        // is aligned to the bottom of a transparent canvas the size of the background. The x value
        // is bgWidth/2 - fgWidth*(1 - scale). For example, with a background 480 wide, a
        // foreground 400 wide and progress 50, x = 240 - 200 = 40. With a height of 800 against
        // 600, y = 200.
        float scale = frameXSeekBar.getProgress() / 100f;
        Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(foregroundBitmap, (backgroundBitmap.getWidth() / 2) - (foregroundBitmap.getWidth() - (foregroundBitmap.getWidth() * scale)), backgroundBitmap.getHeight() - foregroundBitmap.getHeight(), null);
        return bmOverlay;
    }

    /**
     * Removes both the image view and the touch view of the selected icon and clears the
     * selection. When nothing is selected, it only shows a snackbar.
     */
    public void deleteSelectedView() {
        if (isViewSelected()) {
            ViewState state = (ViewState) selectedView.getTag();
            iconsLayout.removeView(state.underView);
            iconsOverlayLayout.removeView(selectedView);
            selectedView = null;
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    public void deselectCurrentView() {
        deselectView(selectedView);
    }

    /**
     * Clears the selection look and flag on the view but leaves selectedView set. isViewSelected
     * therefore checks the flag and not just the reference.
     */
    public void deselectView(View v) {
        if (v != null) {
            v.setBackgroundResource(R.drawable.bg_rec_transparent);
            ((ViewState) v.getTag()).selectionState = false;
        }
    }

    /**
     * Toggles between a horizontally mirrored copy of the original bitmap kept in the tag and that
     * original itself. Because it always starts from the original, repeated flips never build up
     * and each second tap restores the image.
     */
    public void flip() {
        if (isViewSelected()) {
            ViewState state = (ViewState) selectedView.getTag();
            Bitmap currentImageBitmap = state.bitmap;
            boolean currentFlipState = state.flipState;
            if (!currentFlipState) {
                state.underView.setImageBitmap(flipImage(currentImageBitmap, FLIP_HORIZONTAL));
                currentFlipState = true;
            } else {
                state.underView.setImageBitmap(currentImageBitmap);
                currentFlipState = false;
            }
            state.flipState = currentFlipState;
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    /**
     * Builds a mirrored copy with a negative scale on one axis. Any mode other than FLIP_VERTICAL
     * or FLIP_HORIZONTAL returns null.
     */
    public Bitmap flipImage(Bitmap bitmapIn, int xy) {
        Matrix matrix = new Matrix();
        switch (xy) {
            case FLIP_VERTICAL: {
                matrix.preScale(1.0f, -1.0f);
                break;
            }
            case FLIP_HORIZONTAL: {
                matrix.preScale(-1.0f, 1.0f);
                break;
            }
            default:
                return null;
        }
        return Bitmap.createBitmap(bitmapIn, 0, 0, bitmapIn.getWidth(), bitmapIn.getHeight(), matrix, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void hideAnimation() {
        // Each option button pulses to 110% for 150 ms and then shrinks to zero over 300 ms. All
        // three follow the same timing, so only the front button's end action hides the bar.
        frontButton.animate().scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        frontButton.animate().scaleX(0f).scaleY(0f).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                optionsBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
        deleteButton.animate().scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        deleteButton.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
                    }
                });
        flipButton.animate().scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
                    }
                });
    }

    /**
     * Starts the option buttons at zero scale, so that showAnimation grows them from nothing the
     * first time the bar appears.
     */
    public void initialScale() {
        frontButton.animate().scaleX(0f).scaleY(0f).start();
        deleteButton.animate().scaleX(0f).scaleY(0f).start();
        flipButton.animate().scaleX(0f).scaleY(0f).start();
    }

    /**
     * True only when a view is held and its ViewState flag is still set.
     */
    public boolean isViewSelected() {
        if (selectedView != null) {
            ViewState state = (ViewState) selectedView.getTag();
            return state.selectionState;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "" + requestCode + ":" + resultCode);
        // These locals shadow the fields. Only backgroundBitmap is copied back to its field at the
        // end, so fillBitmap and frameBitmap keep the values decoded in onCreate.
        Bitmap backgroundBitmap;
        Bitmap fillBitmap;
        if (requestCode == REQUEST_ICON_ID && resultCode == RESULT_OK) {
            // The sticker path is opened through open(), so both asset and URL paths work. An
            // IOException is only logged, and no sticker is added.
            String iconPath = data.getStringExtra("image_path");
            Bitmap bitmap;
            try {
                InputStream iconStream = open(iconPath, this);
                bitmap = BitmapFactory.decodeStream(iconStream);
                iconStream.close();
                addStickerView(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        } else if (requestCode == REQUEST_BACKGROUND_ID && resultCode == RESULT_OK) {
            // Choosing the bg_gallery entry opens the picker instead of setting a background.
            backgroundId = data.getIntExtra(EXTRA_IMAGE_ID, R.drawable.bg1);
            if (backgroundId == R.drawable.bg_gallery) {
                galleryType = GALLERY_BG;
                galleryClick();
                return;
            } else {
                // A background from the resource list is paired with a freshly decoded fill and
                // then goes on to the shared composite step below.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
                fillBitmap = BitmapFactory.decodeResource(getResources(), fillId);
            }
        } else if (requestCode == REQUEST_PICK_PIC_ID && resultCode == RESULT_OK) {
            if (data == null) {
                Toast.makeText(MainActivity.this, "No Picture Selected", Toast.LENGTH_SHORT).show();
            } else {
                startCropActivity(data.getData());
            }
            return;
        } else if (requestCode == REQUEST_TAKE_PICTURE_ID) {
            if (cameraTempFile != null && cameraTempFile.exists()) {
                startCropActivity(Uri.fromFile(cameraTempFile));
            }
            return;
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap bitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(this, resultUri));
                // An icon crop is added as a movable icon. A background crop is scaled to the
                // fill's exact size, so the layers line up in processBg.
                if (galleryType != GALLERY_BG) {
                    addIcon(bitmap);
                    return;
                } else {
                    fillBitmap = BitmapFactory.decodeResource(getResources(), fillId);
                    backgroundBitmap = Bitmap.createScaledBitmap(bitmap, fillBitmap.getWidth(), fillBitmap.getHeight(), true);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(MainActivity.this, "Could Not Crop Picture: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                return;
            }
        } else {
            return;
        }

        // Shared tail for the background branches: rebuild the composite with the current frame
        // and remember the new background for the seek-bar previews.
        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(),
                frameId);
        mainImage.setImageBitmap(processBg(backgroundBitmap, fillBitmap, frameBitmap));
        this.backgroundBitmap = backgroundBitmap;
    }


    @Override
    public void onBackPressed() {
        // When showAdIfLoaded returns false, the default back handling runs at once. Otherwise
        // closing the ad calls onBackPressed again.
        if (!showAdIfLoaded(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onBackPressed();
            }
        }))
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        overlayImage = findViewById(R.id.ivMainPicOverlay);
        List<Integer> bgList = ListUtils.createBglist();
        // Picks a random index from 1 to size-1 and so never uses entry 0. For a list of 5,
        // nextInt(4) gives 0 to 3, which becomes 1 to 4. The list needs at least two entries,
        // since nextInt throws on a bound of 0.
        int size = bgList.size() - 1;
        int randomNum = new Random().nextInt((size - 1) + 1) + 1;
        backgroundId = bgList.get(randomNum);
        // The seek bars are looked up before the first processBg call, which reads the size seek
        // bar's progress, and createResizeBitmap reads the X seek bar's progress.
        frameSizeSeekBar = findViewById(R.id.sbFrameSize);
        frameXSeekBar = findViewById(R.id.sbFrameXAxis);
        frameResizeLayout = findViewById(R.id.ll_frame_resize);
        frameSizeLabel = findViewById(R.id.tvFrameSize);
        frameXLabel = findViewById(R.id.tvFrameXAxis);
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        optionsBar = findViewById(R.id.llOptionsBar);
        iconsLayout = findViewById(R.id.rlIconsContainer);
        iconsOverlayLayout = findViewById(R.id.rlIconsContainerOverLay);
        // Touching the empty icon area ends sticker editing, clears the icon selection and hides
        // the options. Returning false lets the touch continue to other handlers.
        iconsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                unEditSticker();
                deselectCurrentView();
                hideMoreOptions();
                return false;
            }
        });
        mainImage = findViewById(R.id.ivMainPic);
        frameId = getIntent().getIntExtra(EXTRA_IMAGE_ID, 0);
        fillId = getIntent().getIntExtra(EXTRA_IMAGE_FILL_ID, 0);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);

        fillBitmap = BitmapFactory.decodeResource(getResources(), fillId);
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);
        mainImage.setImageBitmap(processBg(backgroundBitmap, fillBitmap, frameBitmap));


        stickersButton = findViewById(R.id.ibFemaleStickers);
        deleteButton = findViewById(R.id.ibDelete);
        saveButton = findViewById(R.id.ibSave);
        findViewById(R.id.ibBg).setOnClickListener(toolbarClickListener);
        stickersButton.setOnClickListener(toolbarClickListener);
        deleteButton.setOnClickListener(toolbarClickListener);
        saveButton.setOnClickListener(toolbarClickListener);
        findViewById(R.id.ibResize).setOnClickListener(toolbarClickListener);

        flipButton = findViewById(R.id.ibFlip);
        textButton = findViewById(R.id.ibText);
        frontButton = findViewById(R.id.ibFront);
        flipButton.setOnClickListener(optionsClickListener);
        textButton.setOnClickListener(optionsClickListener);
        frontButton.setOnClickListener(optionsClickListener);

        findViewById(R.id.ibGallery).setOnClickListener(galleryClickListener);
        // Blinks the gallery button between 40% and full opacity every 500 ms, with no end, until
        // the first tap clears it.
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.ibGallery).startAnimation(anim);

        initialScale();

        frameSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 50, so 0 shows 50% and 50 shows 100%. The same (progress +
                // 50) / 100 scale is used in processBg.
                frameSizeLabel.setText("H- " + (progress + 50) + "%");
                float scale = (frameSizeSeekBar.getProgress() + 50) / 100f;
                // While the thumb is dragged, only the frame layer is scaled to the fill's size
                // times the scale and placed on the overlay image as a cheap preview. The full
                // composite is rebuilt on release.
                Bitmap scaledFrameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (fillBitmap.getWidth() * scale), (int) (fillBitmap.getHeight() * scale), true);
                Bitmap resizeBitmap = createResizeBitmap(backgroundBitmap, scaledFrameBitmap);
                overlayImage.setImageBitmap(resizeBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                overlayImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The composite is rebuilt from freshly decoded fill and frame resources against
                // the stored background, and the preview overlay is then hidden.
                Bitmap fillBitmap = BitmapFactory.decodeResource(getResources(), fillId);
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);
                mainImage.setImageBitmap(processBg(backgroundBitmap, fillBitmap, frameBitmap));
                overlayImage.setVisibility(View.GONE);
                // The counter is shared with the X seek bar. Releases with counts 3, 6, 9 and so
                // on offer an ad, which means the 4th, 7th and 10th release in total.
                if (adsCount != 0 && adsCount % 3 == 0)
                    showAdIfLoaded(null);
                adsCount++;
            }
        });

        frameXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameXLabel.setText("X- " + progress + "%");
                // The size comes from the size seek bar, while this bar's progress sets only the x
                // offset inside createResizeBitmap.
                float scale = (frameSizeSeekBar.getProgress() + 50) / 100f;
                Bitmap scaledFrameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (fillBitmap.getWidth() * scale), (int) (fillBitmap.getHeight() * scale), true);
                Bitmap resizeBitmap = createResizeBitmap(backgroundBitmap, scaledFrameBitmap);
                overlayImage.setImageBitmap(resizeBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                overlayImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Bitmap fillBitmap = BitmapFactory.decodeResource(getResources(), fillId);
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);
                mainImage.setImageBitmap(processBg(backgroundBitmap, fillBitmap, frameBitmap));
                overlayImage.setVisibility(View.GONE);
                if (adsCount != 0 && adsCount % 3 == 0)
                    showAdIfLoaded(null);
                adsCount++;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a snapshot task that is still running when the activity is destroyed.
        if (bitmapTask != null && bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
            bitmapTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // mCamera picks whether the camera or the gallery is opened after the grant.
        switch (requestCode) {
            case DangerousPermissions.REQUEST_RW_PERMISSION: {
                // An empty results array means the request was interrupted and is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mCamera) {
                        cameraClick();
                    } else {
                        galleryClick();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    /**
     * Use to process and merge all the layers: the background, the fill cut out of it and the frame on top.
     */
    public Bitmap processBg(Bitmap backgroundBitmap, Bitmap fillBitmap, Bitmap frameBitmap) {
        // The fill and frame are both scaled to the fill's size times (size progress + 50) / 100
        // and then placed by createResizeBitmap. The output canvas is the fill's size, so the
        // background must already match that size.
        float scale = (frameSizeSeekBar.getProgress() + 50) / 100f;
        Bitmap fillLayer = Bitmap.createScaledBitmap(fillBitmap, (int) (fillBitmap.getWidth() * scale), (int) (fillBitmap.getHeight() * scale), true);
        fillLayer = createResizeBitmap(backgroundBitmap, fillLayer);
        Bitmap frameLayer = Bitmap.createScaledBitmap(frameBitmap, (int) (fillBitmap.getWidth() * scale), (int) (fillBitmap.getHeight() * scale), true);
        frameLayer = createResizeBitmap(backgroundBitmap, frameLayer);
        Bitmap bmOverlay = Bitmap.createBitmap(fillBitmap.getWidth(), fillBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // XOR clears pixels wherever the background and the fill layer are both opaque, which cuts
        // the fill's shape out of the background. The mode is removed before the frame is drawn
        // normally on top.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(fillLayer, 0, 0, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(frameLayer, 0, 0, null);

        return bmOverlay;
    }

    /**
     * Use to show the dialog for after saved complete bitmap.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Saved Successfully!");
        builder.setMessage("Do You Want To See Your Creations?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Yes opens the gallery and closes this screen. No goes through onBackPressed, so
                // an interstitial may be shown first.
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show(); // show it
    }

    /**
     * Grows a view from zero to full size around its centre over 500 ms after the given delay,
     * keeping the final size once it ends.
     */
    public ScaleAnimation scaleUpAnimation(int startOffset) {
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setFillAfter(true);
        scale.setStartOffset(startOffset);
        return scale;
    }

    /**
     * This class is use to generate the bitmap on the main thread behind a progress dialog, then
     * open the filter screen
     */
    private class CreateBitmapTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Selection and sticker editing are cleared before the snapshot, so the red selection
            // background and the edit state are not drawn into it.
            deselectCurrentView();
            unEditSticker();
            generateBitmap();
            progressDialog = DialogUtils.getProgressDialog(MainActivity.this);
            progressDialog.show();

        }

        /**
         * generateBitmap has already drawn the view hierarchy on the main thread, in onPreExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once the dialog is dismissed, the filter screen is opened.
            progressDialog.dismiss();
            startActivity(new Intent(MainActivity.this, FilterMainActivity.class));
        }
    }

    /**
     * Use to share the file to particular 3rd party app using given package name.
     *
     * @param ctx:      context
     * @param appName:  package name of the 3rd party app
     * @param filePath: path of file
     */
    public void shareFile(Context ctx, String appName, String filePath) {
        File file = new File(filePath);// Absolute path of the file you want to
        // share
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".fileprovider", file);
                // The stream is set through ShareCompat with a FileProvider URI, and a read grant
                // is added so the receiving app can open it. setPackage limits the send to that
                // one app.
                shareIntent = ShareCompat.IntentBuilder.from((Activity) ctx)
                        .setStream(photoURI) // uri from FileProvider
                        .getIntent();
                shareIntent.setData(photoURI);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.setPackage(appName);
                ctx.startActivity(shareIntent);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                shareIntent.setType("image/*");
                shareIntent.setPackage(appName);
                ctx.startActivity(shareIntent);
            }
        } catch (Exception e) {
            // Starting the send throws when the target app is not installed. The file is then
            // deleted, and a message is shown only for the three package names used by
            // shareClickListener.
            file.delete();
            String msg = "";
            if (appName.equals("com.facebook.katana"))
                msg = "Could Not Find Facebook APP!";
            else if (appName.equals("com.twitter.android"))
                msg = "Could Not Find Twitter APP!";
            else if (appName.equals("com.instagram.android"))
                msg = "Could Not Find Instagram APP!";
            else
                return; // silently exit
            ViewUtil.showSnackbar(this, msg);

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showAnimation() {
        // The bar becomes visible before its buttons grow one after another, front, delete and
        // then flip, for 150 ms each. The frame-resize panel is hidden at the same time.
        optionsBar.setVisibility(View.VISIBLE);
        frontButton.animate().scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        deleteButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                flipButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                            }
                        });
                    }
                });
        frameResizeLayout.setVisibility(View.GONE);
    }

    public void startCropActivity(Uri uri) {
        // A gallery background crops to 480:800 portrait; icons crop square.
        CropImage.ActivityBuilder builder = galleryType == GALLERY_BG ?
                CropImage.activity(uri)
                        .setAspectRatio(480, 800) :
                CropImage.activity(uri)
                        .setAspectRatio(1, 1);

        // The cropped result comes back to onActivityResult with
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        builder.start(this);
    }
}
