/*
 * Follows a picture from the editor's save button through FilterMainActivity into GalleryActivity,
 * and checks the gallery's delete mode and viewer. The screens pass the picture through the static
 * Global.bitmap, which the tests set before building FilterMainActivity. saveThroughFilters saves
 * a plain square of one colour and builds the gallery from the intent that the filter screen
 * started. saved() lists the files that FileUtils reports as saved, and the delete test relies on
 * that list being in the same order as the adapter. PicassoProvider is set up before each test.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.telnobex.christmasphotosuit.santaphotosuit.imagefilters.FilterMainActivity;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.FileUtils;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveAndGalleryTest {

    @Before
    public void startPicasso() {
        // Robolectric gives each test a fresh application, so the provider is set up again for
        // every test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static List<File> saved() {
        // The delete test compares get(0) and get(1) with adapter positions 0 and 1, so it relies
        // on this list keeping the same order.
        return FileUtils.getInstance(RuntimeEnvironment.getApplication()).getFiles(DirType.SAVED);
    }

    /**
     * Saves a snapshot of one colour through FilterMainActivity, and returns the gallery it opens.
     */
    private static GalleryActivity saveThroughFilters(int colour) {
        // Set before the activity is built, because the filter screen is given the picture through
        // this static field.
        Global.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Global.bitmap.eraseColor(colour);
        FilterMainActivity filters = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        filters.findViewById(R.id.btnSave).performClick();
        // Save starts the gallery; this takes that start's intent so the gallery is built from it.
        Intent gallery = shadowOf(filters).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
    }

    private static RecyclerView list(GalleryActivity gallery) {
        // Idles so the RecyclerView lays out and binds its holders; without this,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.rvList);
    }

    @Test
    public void saveOnTheEditorOpensFiltersWithTheSnapshot() throws InterruptedException {
        MainActivity editor = MainActivityTest.startEditor();
        // A one-slot array lets the anonymous view record its thread, because the local variable
        // itself must be effectively final.
        final Thread[] drawnOn = new Thread[1];
        ((ViewGroup) editor.findViewById(R.id.rl_content)).addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Draws the added view once before the save.
        shadowOf(Looper.getMainLooper()).idle();
        Global.bitmap = null;
        // Both are cleared, so any value seen later can only come from the save.
        drawnOn[0] = null;
        editor.findViewById(R.id.ibSave).performClick();
        Intent next = null;
        // The filter screen may be started from posted work, so each round sleeps 10 ms and idles
        // the looper; the loop gives up after 500 rounds, about 5 s.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        // If no start arrived, next is still null and this line throws NullPointerException.
        assertEquals(FilterMainActivity.class.getName(), next.getComponent().getClassName());
        // The views are drawn where they are changed, on the main thread.
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
        // The snapshot has the same width as the content layout it was taken from.
        assertEquals(editor.findViewById(R.id.rl_content).getWidth(), Global.bitmap.getWidth());
        // The snapshot holds the composed picture, not an empty canvas: the suit stands low in the middle.
        assertNotEquals(0, Color.alpha(Global.bitmap.getPixel(Global.bitmap.getWidth() / 2, Global.bitmap.getHeight() * 9 / 10)));
    }

    @Test
    public void filtersChangeTheShownPictureAndSaveLandsInTheGallery() {
        Global.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A strong red with low green and blue makes the grey result (equal channels) and the
        // sepia result (red > green > blue) easy to tell apart.
        Global.bitmap.eraseColor(Color.rgb(200, 40, 40));
        FilterMainActivity filters = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        ImageView shown = filters.findViewById(R.id.ivFilter);
        filters.findViewById(R.id.btnGrey).performClick();
        int grey = MainActivityTest.picture(shown).getPixel(0, 0);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        filters.findViewById(R.id.btnSepia).performClick();
        int sepia = MainActivityTest.picture(shown).getPixel(0, 0);
        // Sepia replaces the grey, so the filters are each applied to the picture as it now
        // stands, not added on top.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

        filters.findViewById(R.id.btnSave).performClick();
        // Save confirms with a toast and opens the gallery.
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        assertEquals(GalleryActivity.class.getName(), shadowOf(filters).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, saved().size());
        // The saved file holds the picture as last filtered, which here is sepia.
        assertEquals(sepia, BitmapFactory.decodeFile(saved().get(0).getPath()).getPixel(0, 0));
    }

    @Test
    public void checkedPicturesAreDeletedAndATapOpensAViewer() {
        saveThroughFilters(Color.RED);
        GalleryActivity gallery = saveThroughFilters(Color.GREEN);
        RecyclerView list = list(gallery);
        // Two saves give two list items.
        assertEquals(2, list.getAdapter().getItemCount());
        List<File> files = saved();

        // A tap on an item's picture opens a viewer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivGallery).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        // The viewer receives a content Uri together with a read grant, not a file path.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The first press enters delete mode; the second press, after an item has been checked,
        // deletes the checked items.
        gallery.findViewById(R.id.btnDelete).performClick();
        list(gallery).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.acCheckBoxDelete).performClick();
        gallery.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list(gallery).getAdapter().getItemCount());
        assertTrue(files.get(0).exists());
        // Only the file at the checked position is removed from disk.
        assertFalse(files.get(1).exists());
    }

    @Test
    public void backInDeleteModeLeavesDeleteModeFirst() {
        GalleryActivity gallery = saveThroughFilters(Color.RED);
        gallery.findViewById(R.id.btnDelete).performClick();
        list(gallery).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acCheckBoxDelete).performClick();
        // With delete mode on, back only leaves delete mode.
        gallery.onBackPressed();
        assertFalse(gallery.adapter.isDeleteMode());
        assertFalse(gallery.isFinishing());
        // Back dropped the selection, so the picture shows unchecked when delete mode comes again.
        gallery.findViewById(R.id.btnDelete).performClick();
        assertFalse(((CompoundButton) list(gallery).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acCheckBoxDelete)).isChecked());
        // The first back leaves delete mode again, and the second one closes the gallery.
        gallery.onBackPressed();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
