/*
 * Immutable description of a sticker: isText says whether it carries text, and the text string and
 * typeface are supplied with it at construction and read back through getters.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.graphics.Typeface;

public class StickerTag {
    private boolean isText;
    private String text;
    private Typeface typeface;

    public StickerTag(boolean isText, String text, Typeface typeface) {
        this.isText = isText;
        this.text = text;
        this.typeface = typeface;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isText() {
        return isText;
    }
}
