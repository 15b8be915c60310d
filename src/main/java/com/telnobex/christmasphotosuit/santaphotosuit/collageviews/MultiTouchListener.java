package com.telnobex.christmasphotosuit.santaphotosuit.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view; two fingers scale and rotate it. Finger positions are taken in the
 * parent's coordinates, which do not change while the view moves.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private SelectionListener selectionListener;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public MultiTouchListener setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && selectionListener != null) {
            selectionListener.onDown(view);
        }
        // A finger that is lifting is left out, so the fingers that stay down go on from here.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int firstIndex = lifted == 0 ? 1 : 0;
        int secondIndex = lifted == firstIndex + 1 ? firstIndex + 2 : firstIndex + 1;
        // Both points are read before the view changes, since the event's coordinates were taken
        // with its matrix as it was.
        float[] first = pointInParent(view, event, firstIndex);
        float[] second = secondIndex < event.getPointerCount() ? pointInParent(view, event, secondIndex) : null;
        if (action == MotionEvent.ACTION_MOVE) {
            if (second != null) {
                if (lastDistance > 0) {
                    float scale = view.getScaleX() * distance(first, second) / lastDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(view.getRotation() + angle(first, second) - lastAngle);
                }
            } else {
                view.setTranslationX(view.getTranslationX() + first[0] - lastX);
                view.setTranslationY(view.getTranslationY() + first[1] - lastY);
            }
        }
        lastX = first[0];
        lastY = first[1];
        if (second != null) {
            lastDistance = distance(first, second);
            lastAngle = angle(first, second);
        }
        if (selectionListener != null) {
            selectionListener.onTouch(view, event);
        }
        return true;
    }

    private static float distance(float[] first, float[] second) {
        return (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
    }

    private static float angle(float[] first, float[] second) {
        return (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
    }

    private static float[] pointInParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }
}
