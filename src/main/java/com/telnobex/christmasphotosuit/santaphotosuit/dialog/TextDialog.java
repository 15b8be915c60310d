/*
 * Builds an AlertDialog from dialog_text with an EditText and a spinner of five typeface names,
 * prefilled from the text and typeface set beforehand. On Done, the typed text and the typeface at
 * the spinner's position go to createBitmap, and the result goes to the listener together with
 * that text and typeface. Closing the dialog any other way calls nothing.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.telnobex.christmasphotosuit.santaphotosuit.R;
import com.telnobex.christmasphotosuit.santaphotosuit.listeners.TextDoneListener;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for a text and one of the machine's typefaces, and hands the text drawn into a bitmap to
 * the listener. Empty text gives a null bitmap.
 */
public class TextDialog {
    /**
     * The names and TYPEFACES line up by index: the spinner shows the names, and its position
     * picks the typeface, so both lists must keep the same length and order.
     */
    private static final String[] TYPEFACE_NAMES = {"Default", "Bold", "Sans serif", "Serif", "Monospace"};
    private static final List<Typeface> TYPEFACES = Arrays.asList(
            Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE);
    private Context context;
    private String text;
    private Typeface typeface;
    private TextDoneListener textDoneListener;

    public TextDialog(Context context) {
        this.context = context;
    }

    /**
     * Sets the text and typeface that show() puts in the dialog, so it must be called before
     * show().
     */
    public TextDialog setLandscape(boolean landscape, String text, Typeface typeface) {
        this.text = text;
        this.typeface = typeface;
        return this;
    }

    public TextDialog setTextDoneListener(TextDoneListener textDoneListener) {
        this.textDoneListener = textDoneListener;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        final EditText editText = view.findViewById(R.id.etText);
        final Spinner spinner = view.findViewById(R.id.spTypeface);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, TYPEFACE_NAMES));
        editText.setText(text);
        // A typeface not among the five leaves the spinner at its first entry, Default.
        if (TYPEFACES.contains(typeface)) {
            spinner.setSelection(TYPEFACES.indexOf(typeface));
        }
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // The spinner is never empty, so its position is always a valid index into
                        // TYPEFACES.
                        Typeface typeface = TYPEFACES.get(spinner.getSelectedItemPosition());
                        if (textDoneListener != null) {
                            // Empty text reaches the listener with a null bitmap, so the listener
                            // must handle null; without a listener, Done only closes the dialog.
                            textDoneListener.onTextDone(createBitmap(text, typeface), text, typeface);
                        }
                    }
                })
                .show();
    }

    /**
     * The text in that typeface, in a bitmap just large enough for it.
     */
    private static Bitmap createBitmap(String text, Typeface typeface) {
        if (text.isEmpty()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // Paint text size is in pixels and is not scaled by screen density.
        paint.setTextSize(64);
        paint.setColor(Color.RED);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured advance of the text, and height is descent minus ascent, ascent
        // being negative; for example, ascent -59.4 and descent 15.6 give ceil(75.0) = 75 rows.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the tallest glyphs start at the top row and descenders
        // end at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
