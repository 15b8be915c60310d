package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.graphics.Bitmap;

/**
 * Hands the editor's snapshot on to the filter screen.
 */
public class Global {
    public static Bitmap bitmap;
}
