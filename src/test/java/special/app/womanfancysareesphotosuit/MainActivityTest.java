/*
 * Drives the suit-fitting screen in Robolectric with a bitmap preset in Globals.selectedBitmap
 * before launch, and checks its tool panels, touch handling, frame capture and result codes. setUp
 * builds a fresh activity for every test and looks up the three stacked image views, so each test
 * starts from the default suit and background and an unmoved photo. The assertions read pixels,
 * translations, alpha values and started intents rather than the activity's fields.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import special.app.womanfancysareesphotosuit.activity.MainActivity;
import special.app.womanfancysareesphotosuit.activity.PhotoEditorActivity;
import special.app.womanfancysareesphotosuit.other.Globals;
import special.app.womanfancysareesphotosuit.view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    /**
     * Views for the suit overlay, the user's photo and the background layer, looked up once per
     * test in setUp.
     */
    private ImageView suit, photo, background;

    @Before
    public void setUp() {
        // Set before the activity is built; the capture test later reads this same static field
        // back, so every test replaces it first.
        Globals.selectedBitmap = Ui.solid(200, 300, Ui.PHOTO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        suit = main.findViewById(R.id.suit_img);
        photo = main.findViewById(R.id.gal_img);
        background = main.findViewById(R.id.background_img);
    }

    /**
     * Decodes the resource again and compares pixels with sameAs, so the check passes even though
     * the view holds a different Bitmap instance; it assumes the view's drawable is a
     * BitmapDrawable and throws ClassCastException otherwise.
     */
    private boolean shows(ImageView view, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(main.getResources(), drawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void adOverlayHidesTwoSecondsAfterNoFill() {
        View overlay = main.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // 2100 ms of main-looper time is just past the two seconds the overlay is expected to stay
        // after an ad fails to fill; idleFor runs every delayed task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void tappedSuitShowsOverPhoto() {
        main.findViewById(R.id.ll_Suits).performClick();
        Ui.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_suits).getVisibility());
        HorizontalListView list = main.findViewById(R.id.hlv_suits);
        // Thirteen suits are expected, and suit1 is shown before any tap.
        assertEquals(13, list.getAdapter().getCount());
        assertTrue(shows(suit, R.drawable.suit1));
        // getChildAt takes a child index, not an adapter position, so subtracting the first
        // visible position finds the row for item 1; with the list scrolled to its start that is
        // child 1.
        View second = list.getChildAt(1 - list.getFirstVisiblePosition());
        // Tapping 10 px inside the row's corner goes through the list's own touch handling rather
        // than performItemClick.
        Ui.tap(list, second.getLeft() + 10, second.getTop() + 10);
        assertTrue(shows(suit, R.drawable.suit2));
    }

    @Test
    public void backgroundListSetsAndClearsBackground() {
        main.findViewById(R.id.ll_Background).performClick();
        HorizontalListView list = main.findViewById(R.id.hlv_background);
        assertEquals(9, list.getAdapter().getCount());
        // Item 3 should put bg_3 behind the photo; the pixel at (5, 5) of the decoded resource
        // stands for its colour.
        list.performItemClick(null, 3, 3);
        int bg3 = BitmapFactory.decodeResource(main.getResources(), R.drawable.bg_3).getPixel(5, 5);
        assertEquals(Ui.hex(bg3), Ui.hex(Ui.centre(background)));
        list.performItemClick(null, 0, 0);
        // Item 0 clears the background: >>> 24 keeps only the alpha byte of the centre pixel,
        // which must be 0 where nothing opaque is drawn.
        assertEquals(0, Ui.centre(background) >>> 24);
    }

    @Test
    public void colourPickerOkSetsBackgroundColour() {
        main.findViewById(R.id.bg_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the swatch whose ColorDrawable is opaque red in the picker's view tree and clicks
        // it before pressing OK.
        Ui.find(dialog.getWindow().getDecorView(), v -> v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == 0xFFFF0000).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // The chosen colour lands as a ColorDrawable background of the background view, not as its
        // image.
        assertEquals(0xFFFF0000, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void opacityBarsSetSuitAndPhotoAlpha() {
        main.findViewById(R.id.ll_Opacity).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_brightness).getVisibility());
        ((SeekBar) main.findViewById(R.id.seek_suit)).setProgress(100);
        ((SeekBar) main.findViewById(R.id.seek_pic)).setProgress(40);
        // Seek-bar progress is expected to map one-to-one to image alpha: 100 on the suit bar
        // gives suit alpha 100, and 40 on the photo bar gives 40.
        assertEquals(100, suit.getImageAlpha());
        assertEquals(40, photo.getImageAlpha());
    }

    @Test
    public void photoAlwaysMovesSuitOnlyWithPinchTool() {
        View frame = main.findViewById(R.id.main_frm);
        // Drags start on the frame's vertical centre line, where the suit is expected to sit.
        int middle = frame.getWidth() / 2;
        Ui.drag(frame, middle, 100, middle + 30, 90);
        // Without the pinch tool a drag of (+30, -10) moves only the photo by exactly that amount;
        // the 0.5 px tolerance absorbs float rounding.
        assertEquals(30, photo.getTranslationX(), 0.5f);
        assertEquals(-10, photo.getTranslationY(), 0.5f);
        assertEquals(0, suit.getTranslationX(), 0.5f);
        main.findViewById(R.id.ll_pinch).performClick();
        // With the pinch tool on, a drag starting on the suit moves the suit 40 px and leaves the
        // photo at 30.
        Ui.drag(frame, middle, 100, middle + 40, 100);
        assertEquals(40, suit.getTranslationX(), 0.5f);
        assertEquals(30, photo.getTranslationX(), 0.5f);
        // Beside the suit the photo still takes the finger.
        Ui.drag(frame, 35, 100, 55, 100);
        // The 20 px drag starting at x = 35 adds to the photo's earlier 30, giving 30 + 20 = 50.
        assertEquals(50, photo.getTranslationX(), 0.5f);
        // Choosing the Suits tool ends suit dragging, so a drag over the suit at middle + 40 moves
        // the photo from 50 to 90 while the suit stays at 40.
        main.findViewById(R.id.ll_Suits).performClick();
        Ui.drag(frame, middle + 40, 100, middle + 80, 100);
        assertEquals(40, suit.getTranslationX(), 0.5f);
        assertEquals(90, photo.getTranslationX(), 0.5f);
    }

    @Test
    public void twoFingersScaleAndTurnPhoto() {
        View frame = main.findViewById(R.id.main_frm);
        long t = SystemClock.uptimeMillis();
        // First finger goes down at (100, 100); the pointer-down action below carries pointer
        // index 1 in its upper bits.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100));
        // The second finger moves from 50 px right of the first to 100 px below it.
        frame.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 100, 200));
        // The distance between the fingers grows from 50 to 100 px, so the scale is 100 / 50 = 2;
        // the line between them turns from pointing right (0°) to pointing down (90°), so the
        // rotation is 90.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.5f);
    }

    /**
     * Builds a two-pointer event with pointer 0 fixed at (100, 100) and pointer 1 at (x1, y1),
     * with down time t and event time t + 10; each pointer id equals its index.
     */
    private static MotionEvent twoFingers(long t, int action, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 : x1;
            coords[i].y = i == 0 ? 100 : y1;
        }
        return MotionEvent.obtain(t, t + 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doneCapturesFrameAndOpensEditor() {
        main.findViewById(R.id.ivDone).performClick();
        // Done starts the editor for a result and replaces Globals.selectedBitmap with a capture
        // exactly as wide as the frame.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        View frame = main.findViewById(R.id.main_frm);
        Bitmap capture = Globals.selectedBitmap;
        assertEquals(frame.getWidth(), capture.getWidth());
        // The capture's layers are checked at three spots: the photo near the top centre, bg_1 at
        // the left edge halfway down, and suit1's pixel (150, 400) in the centre at 90% of the
        // height.
        assertEquals(Ui.hex(Ui.PHOTO), Ui.hex(capture.getPixel(capture.getWidth() / 2, 10)));
        int bg1 = BitmapFactory.decodeResource(main.getResources(), R.drawable.bg_1).getPixel(5, 5);
        assertEquals(Ui.hex(bg1), Ui.hex(capture.getPixel(2, capture.getHeight() / 2)));
        int suit1 = BitmapFactory.decodeResource(main.getResources(), R.drawable.suit1).getPixel(150, 400);
        assertEquals(Ui.hex(suit1), Ui.hex(capture.getPixel(capture.getWidth() / 2, capture.getHeight() * 9 / 10)));
    }

    @Test
    public void editorAnsweringOkClosesSuitScreen() {
        main.findViewById(R.id.ivDone).performClick();
        Intent toEditor = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled editor result leaves the screen open; only RESULT_OK finishes it.
        shadowOf(main).receiveResult(toEditor, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(toEditor, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAnswersOkAndCloses() {
        // Back answers RESULT_OK to whatever started this screen and finishes it.
        main.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }
}
