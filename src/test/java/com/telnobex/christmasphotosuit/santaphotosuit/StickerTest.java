/*
 * Tests stickers on the editor overlay: image stickers picked in IconActivity, then moved, put
 * into edit and deleted by touches on the overlay, and text stickers created and edited through a
 * dialog. tap and drag send down, move and up events to the overlay with rising event times.
 * pickSticker links the editor's start for a result, IconActivity and the result sent back, and
 * writeText fills in and confirms the latest dialog. A text sticker's tag is a StickerTag that
 * holds its text and typeface.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;
import com.telnobex.christmasphotosuit.santaphotosuit.views.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private static void tap(ViewGroup overlay, float x, float y) {
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 10 ms after the down event at the same point.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drag(ViewGroup overlay, float x, float y, float dx, float dy) {
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Picks the first sticker in IconActivity and hands its result to the editor.
     */
    private static void pickSticker(MainActivity editor) {
        // This class has no @Before, so the provider is set up here before IconActivity loads its
        // list.
        Robolectric.setupContentProvider(PicassoProvider.class);
        editor.findViewById(R.id.ibFemaleStickers).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor routes the result as a sticker by this request code.
        assertEquals(MainActivity.REQUEST_ICON_ID, request.requestCode);
        IconActivity icons = Robolectric.buildActivity(IconActivity.class, request.intent).setup().get();
        StartActivityTest.clickItem(icons, 0, R.id.rlIcon);
        // IconActivity's result is passed back unchanged to the editor.
        shadowOf(editor).receiveResult(request.intent, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeText(String text, int typeface) {
        // The latest dialog is the one opened by the text button or by a tap on a text sticker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText(text);
        ((Spinner) dialog.findViewById(R.id.spTypeface)).setSelection(typeface);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickersAreAddedEditedOneAtATimeAndDeletedByTheirHandle() {
        MainActivity editor = MainActivityTest.startEditor();
        ViewGroup overlay = editor.findViewById(R.id.rlIconsContainerOverLay);
        pickSticker(editor);
        assertEquals(1, overlay.getChildCount());
        StickerView first = (StickerView) overlay.getChildAt(0);
        // The 200 x 200 sticker starts centred, its delete handle on its top left corner.
        float left = (overlay.getWidth() - 200) / 2f;
        float top = (overlay.getHeight() - 200) / 2f;

        pickSticker(editor);
        assertEquals(2, overlay.getChildCount());
        // The drag starts at the centre both stickers share and moves the top sticker, the second
        // one, 50 pixels to the right, so its centre is now at (left + 150, top + 100).
        drag(overlay, left + 100, top + 100, 50, 0);
        // The first sticker is no longer in edit: a tap on its corner puts it back in edit.
        tap(overlay, left, top);
        assertEquals(2, overlay.getChildCount());
        // The first sticker is now in edit, so this tap on its delete handle removes it.
        tap(overlay, left, top);
        assertEquals(1, overlay.getChildCount());
        assertTrue(first.getParent() == null);

        // The second sticker, centred at (left + 150, top + 100), is turned a quarter clockwise by
        // its handle, which takes its delete handle to (left + 250, top).
        tap(overlay, left + 150, top + 100);
        // Measured from the centre, the handle moves from (100, 100) to (−100, 100): the length
        // stays the same and the direction turns 90° clockwise on screen, so the delete handle at
        // (−100, −100) moves to (100, −100), which is (left + 250, top).
        drag(overlay, left + 250, top + 200, -200, 0);
        tap(overlay, left + 250, top);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void textStickerIsMadeAndReopenedWithItsTextAndTypeface() {
        MainActivity editor = MainActivityTest.startEditor();
        ViewGroup overlay = editor.findViewById(R.id.rlIconsContainerOverLay);
        editor.findViewById(R.id.ibText).performClick();
        // An empty text produces a toast and no sticker.
        writeText("", 0);
        assertEquals("Bitmap is null", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlay.getChildCount());

        editor.findViewById(R.id.ibText).performClick();
        writeText("Merry", 3);
        // The text sticker is the only child, and its tag keeps the text and typeface that were
        // entered.
        StickerView sticker = (StickerView) overlay.getChildAt(0);
        assertEquals("Merry", ((StickerTag) sticker.getTag()).getText());
        assertSame(Typeface.SERIF, ((StickerTag) sticker.getTag()).getTypeface());

        // A tap at the centre hits the centred text sticker and reopens the dialog, filled in with
        // its current values.
        tap(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals("Merry", ((EditText) reopened.findViewById(R.id.etText)).getText().toString());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.spTypeface)).getSelectedItemPosition());
        writeText("Christmas", 4);
        // Editing changes the same sticker's tag instead of adding a new sticker.
        assertEquals(1, overlay.getChildCount());
        assertEquals("Christmas", ((StickerTag) sticker.getTag()).getText());
        assertSame(Typeface.MONOSPACE, ((StickerTag) sticker.getTag()).getTypeface());
    }
}
