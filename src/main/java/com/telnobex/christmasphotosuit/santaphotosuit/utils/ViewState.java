package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Tag of a photo view: its unflipped bitmap, whether it is selected or flipped, and the view
 * under the frame that shows it.
 */
public class ViewState {
    public Bitmap bitmap;
    public boolean selectionState;
    public boolean flipState;
    public ImageView underView;

    public ViewState(Bitmap bitmap, boolean selectionState, boolean flipState, ImageView underView) {
        this.bitmap = bitmap;
        this.selectionState = selectionState;
        this.flipState = flipState;
        this.underView = underView;
    }
}
