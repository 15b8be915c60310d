/*
 * The picture's place, size and angle live only in the matrix, which maps bitmap pixels to view
 * pixels. Drawing, hit tests and handle positions all read that same matrix through corners() and
 * centrePoint(). A touch is classified once, at ACTION_DOWN, into a mode, and later events act on
 * that mode until UP or CANCEL resets it. The OperationListener is told when editing starts, when
 * the sticker should be raised, on a tap and on delete, and it decides what those do.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telnobex.christmasphotosuit.santaphotosuit.R;

/**
 * A picture drawn through a matrix. In edit it shows a border, a delete handle at its top left
 * corner and a scale/rotate handle at its bottom right one. A touch outside the picture and its
 * handles is not taken, so the views under it get it.
 */
public class StickerView extends View {
    /**
     * The touch modes, chosen at ACTION_DOWN; NONE holds between gestures.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int DELETE = 2;
    private static final int RESIZE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Set once the picture is centred, so a later size change or a new bitmap keeps where the user
     * put it.
     */
    private boolean placed;
    /**
     * Border and handles are drawn, and the handles can be hit, only while this is true.
     */
    private boolean inEdit;
    private OperationListener operationListener;
    private final Bitmap deleteHandle;
    private final Bitmap resizeHandle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels a finger must travel before a drag counts as a move rather than a tap.
     */
    private final int touchSlop;
    private int mode = NONE;
    private boolean moved;
    /**
     * downX and downY are where a drag began, for the slop test; lastX and lastY are the previous
     * event's point, for move deltas.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        resizeHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only the first bitmap is centred; a later one keeps the current matrix, because placed
        // stays true.
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The picture starts centred in the view, once the view has a size.
     */
    private void centre() {
        // Before layout, getWidth() is 0, so centring waits for onSizeChanged.
        if (!placed && bitmap != null && getWidth() > 0) {
            // For example, a 200x100 bitmap in a 1000x800 view gets its top left corner at (400,
            // 350).
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    /**
     * The picture's corners in the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        // The points are x,y pairs, so indexes 0 and 1 are the top left corner, where the delete
        // handle sits, and 4 and 5 the bottom right, where the resize handle sits.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centrePoint() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, so four lines close the
                // outline even when the picture is rotated.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Each handle is drawn centred on its corner.
            canvas.drawBitmap(deleteHandle, c[0] - deleteHandle.getWidth() / 2f, c[1] - deleteHandle.getHeight() / 2f, null);
            canvas.drawBitmap(resizeHandle, c[4] - resizeHandle.getWidth() / 2f, c[5] - resizeHandle.getHeight() / 2f, null);
        }
    }

    private boolean onHandle(Bitmap handle, float handleX, float handleY, float x, float y) {
        // The hit area is a circle with a radius of half the handle's width around its corner.
        return Math.hypot(x - handleX, y - handleY) <= handle.getWidth() / 2f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap pixels, so the test follows rotation and scale
        // instead of the box around the picture.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no bitmap, the view takes no touch at all.
                if (bitmap == null) {
                    return false;
                }
                float[] c = corners();
                // Delete is tested before resize, so where both handles overlap on a small
                // picture, delete wins; handles count only in edit.
                if (inEdit && onHandle(deleteHandle, c[0], c[1], x, y)) {
                    mode = DELETE;
                } else if (inEdit && onHandle(resizeHandle, c[4], c[5], x, y)) {
                    mode = RESIZE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    moved = false;
                    downX = x;
                    downY = y;
                    // A touch on a picture not in edit first asks the listener to start editing;
                    // onTop is then called on every touch on the picture.
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on DOWN means this view gets no more events of the gesture,
                    // so the views under it can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Until the finger leaves the slop circle, the picture stays put and the
                    // gesture can still end as a tap.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // lastX and lastY still hold the DOWN point here on the first real move, so
                    // the picture jumps the whole slop distance at once and catches up with the
                    // finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // The picture turns and grows about its centre, following the handle.
                    float[] centre = centrePoint();
                    // Scale is the ratio of the finger's distance from the centre now to its
                    // distance before; for example, 100 px to 120 px grows the picture by 1.2. A
                    // previous point exactly on the centre skips scaling, to avoid dividing by
                    // zero.
                    double lastDistance = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    if (lastDistance > 0) {
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / lastDistance);
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                    }
                    // The turn is the difference of the two atan2 bearings from the centre. Across
                    // the ±180° line it can come out near ±360°, which gives the same matrix as
                    // the small turn.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                            - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    matrix.postRotate(degrees, centre[0], centre[1]);
                }
                // Updated in every mode, so the next move measures from this event.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (operationListener != null) {
                    float[] corners = corners();
                    // Delete fires only if the finger is lifted while still on the delete handle,
                    // so sliding off cancels it.
                    if (mode == DELETE && onHandle(deleteHandle, corners[0], corners[1], x, y)) {
                        operationListener.onDeleteClick();
                    } else if (mode == DRAG && !moved) {
                        operationListener.onClick(this);
                    }
                }
                // The mode goes back to NONE at the end of every gesture, so a stray MOVE does
                // nothing.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Any other action, such as a second finger going down or up, is taken and ignored.
        return true;
    }

    /**
     * onEdit comes only when a touch starts on a picture not in edit, onTop on every touch on the
     * picture, onClick on a tap, and onDeleteClick when the delete handle is pressed and released.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onClick(StickerView stickerView);
    }
}
