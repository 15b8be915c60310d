/*
 * Builds, without showing it, a dialog with no title holding only a ProgressBar, which the back
 * key and outside taps cannot close, so the caller must dismiss it.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtils {

    public static Dialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
