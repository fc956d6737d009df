/*
 * Turns touch events into translation, scale and rotation of the touched view. ACTION_DOWN and
 * ACTION_POINTER_UP record where the dragging finger is. ACTION_POINTER_DOWN that brings the count
 * to two records the fingers' distance and angle with the view's current scale and rotation. Each
 * ACTION_MOVE then sets scale and rotation from that record, or shifts translation by the single
 * finger's motion since the last event.
 */
package special.app.womanfancysareesphotosuit.MyTouch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger, and scales and turns it with two. Finger positions are
 * taken in the parent's coordinates, so they do not change as the view itself moves.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    /**
     * The two-finger baseline, set when a second finger lands; later moves compare against it.
     */
    private float startDistance, startAngle, startScale, startRotation;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setLast(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] p = parentPoints(view, event);
                    startDistance = distance(p);
                    startAngle = angle(p);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is.
                setLast(view, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float[] p = parentPoints(view, event);
                    if (startDistance > 0) {
                        // Scale is absolute from the baseline: fingers 100 px apart at start and
                        // 150 px now, with a start scale of 1, give 1.5. The guard skips this when
                        // both fingers began on one point, which would divide by zero.
                        float scale = startScale * distance(p) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // atan2 wraps at 180 degrees, so a small turn across it changes the value by
                    // about 360, which draws the same.
                    view.setRotation(startRotation + angle(p) - startAngle);
                } else {
                    float[] p = toParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void setLast(View view, MotionEvent event, int index) {
        float[] p = toParent(view, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    private static float[] toParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        // The view's matrix carries its translation, scale and rotation, and adding left and top
        // gives the parent position. For example, left 100, translationX 20, no scale and x 10 map
        // to 130.
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    /**
     * The first two fingers as x0, y0, x1, y1.
     */
    private static float[] parentPoints(View view, MotionEvent event) {
        float[] a = toParent(view, event, 0);
        float[] b = toParent(view, event, 1);
        return new float[]{a[0], a[1], b[0], b[1]};
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
