/*
 * Test helpers that run Robolectric's main looper, send synthetic touch gestures to views, search
 * a view tree, and draw views into bitmaps so their pixels can be checked.
 */
package special.app.womanfancysareesphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Shared steps of the tests: touches, drawing a view and waiting on the main looper. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        // Runs the tasks on the main looper that are due now, so anything a view or stub has
        // posted with a Handler takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most the given time. */
    public static void waitFor(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The timeout does not throw; the loop just stops, so the caller must check the condition
        // again. The 10 ms sleep gives other threads time to post their results between idles.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    /** One finger from (x0, y0) to (x1, y1), in the view's own coordinates, in a few steps. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves at quarter steps: a drag from 0 to 100 sends moves at 25, 50, 75 and 100. All
        // events share downTime t, so they form one gesture.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The first view in the tree under root that matches, or null. */
    public static View find(View root, java.util.function.Predicate<View> matches) {
        // Depth-first and parent before children, so a matching group is returned before any
        // matching descendant.
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 20 ms apart with no move in between, so the gesture never
        // passes touch slop and ends as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static Bitmap draw(View view) {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static int centre(View view) {
        Bitmap b = draw(view);
        // Integer halves: a 101 by 51 bitmap is sampled at (50, 25).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    public static String hex(int color) {
        // Gives all eight ARGB digits in upper case, so Color.RED becomes #FFFF0000.
        return String.format("#%08X", color);
    }

    /**
     * Opaque, since Color.rgb always sets alpha to 0xFF.
     */
    public static final int PHOTO = Color.rgb(200, 120, 60);
}
