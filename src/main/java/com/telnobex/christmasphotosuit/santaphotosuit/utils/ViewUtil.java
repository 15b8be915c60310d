/*
 * Shows a short Snackbar anchored to android.R.id.content, the parent of the activity's own
 * layout.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class ViewUtil {

    public static void showSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }
}
