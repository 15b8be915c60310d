/*
 * Told by MultiTouchListener of a first finger going down and of every touch event.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.collageviews;

import android.view.MotionEvent;
import android.view.View;

public interface SelectionListener {
    void onDown(View v);

    boolean onTouch(View v, MotionEvent event);
}
