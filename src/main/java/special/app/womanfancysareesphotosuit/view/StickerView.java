/*
 * Keeps the bitmap's placement in one Matrix that onDraw, the hit tests and the gestures all read.
 * The first time the view has a width after setBitmap, placeBitmap sets it to a centring
 * translation; until the next setBitmap, only touch changes it. ACTION_DOWN picks a mode by
 * testing, in order, the delete control, the resize control (both only in edit) and the bitmap
 * itself. ACTION_MOVE then changes the matrix by that mode, and ACTION_UP or ACTION_CANCEL clears
 * it.
 */
package special.app.womanfancysareesphotosuit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its bitmap through a matrix, centred at first. In edit
 * it draws a border, a delete control on the top left corner and a resize-and-turn control on the
 * bottom right one. A touch on the bitmap drags it; a touch outside it is not taken.
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_RESIZE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False after setBitmap until placeBitmap has centred the new bitmap.
     */
    private boolean centred;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Radius of both round controls: 12 dp, in pixels.
     */
    private final float controlRadius;
    private int mode = MODE_NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centred = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Called here too because the view may get its size only at layout, after setBitmap.
        placeBitmap();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last edge back to the first corner: for i = 6 it joins
                // c[6], c[7] to c[0], c[1].
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], controlRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], controlRadius, paint);
            paint.setColor(Color.WHITE);
            float r = controlRadius / 2;
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, paint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, paint);
        }
    }

    /**
     * Centres a new bitmap once the view has its size.
     */
    private void placeBitmap() {
        if (!centred && getWidth() > 0) {
            // setTranslate resets the whole matrix. For example, a 1080 x 1920 view and a 500 x
            // 400 bitmap give an offset of 290, 760.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    /**
     * The bitmap's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] c = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(c);
        return c;
    }

    private boolean onControl(float[] c, int corner, float x, float y) {
        // The hit area reaches 1.5 times the drawn radius, which is 18 dp.
        return Math.hypot(x - c[corner], y - c[corner + 1]) <= controlRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Edges count as inside. The inverse matrix undoes rotation and scale, so the test also
        // holds for a turned sticker.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /**
     * Centre of the bitmap on the view.
     */
    private float[] centre() {
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    // Declining the down lets the touch go to the views below or to the parent.
                    return false;
                }
                placeBitmap();
                float[] c = corners();
                // Delete is tested first, so where the two controls overlap on a very small
                // sticker, a tap deletes.
                if (inEdit && onControl(c, 0, x, y)) {
                    // MODE_NONE makes the rest of this gesture's moves do nothing.
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (inEdit && onControl(c, 4, x, y)) {
                    mode = MODE_RESIZE;
                    float[] m = centre();
                    lastDistance = (float) Math.hypot(x - m[0], y - m[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false here also means this view gets no further events of the
                    // gesture.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Moves are in view coordinates and are applied after the current transform,
                    // so the bitmap follows the finger exactly.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_RESIZE) {
                    float[] m = centre();
                    float distance = (float) Math.hypot(x - m[0], y - m[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                    // Scaling pauses while the finger is within controlRadius of the centre, and
                    // lastDistance is updated only when it scales. For example, moving from 100 px
                    // out to 150 px scales by 1.5 about the centre, which stays put.
                    if (lastDistance > 0 && distance > controlRadius) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, m[0], m[1]);
                        lastDistance = distance;
                    }
                    // Rotation follows the change in the finger's angle around the centre; a wrap
                    // of atan2 from 179 to -179 gives -358, which draws like +2.
                    matrix.postRotate(angle - lastAngle, m[0], m[1]);
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
