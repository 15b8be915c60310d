/*
 * Receives the dialog's result: the text drawn into a bitmap (null when the text is empty), plus
 * the text and typeface.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.listeners;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface TextDoneListener {
    void onTextDone(Bitmap bitmap, String text, Typeface typeface);
}
