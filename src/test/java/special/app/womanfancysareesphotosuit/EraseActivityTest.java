/*
 * Runs EraseActivity on Robolectric through both of its entry paths: started directly with
 * Globals.selectedBitmap set, and opened by MainActivity's Eraser tool for a result. Each test
 * strokes the middle of a 200 x 200 bitmap, taps done, and checks that the centre was cleared and
 * where the erased bitmap went. It then hands the other activity's result code back by hand.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import special.app.womanfancysareesphotosuit.activity.EraseActivity;
import special.app.womanfancysareesphotosuit.activity.MainActivity;
import special.app.womanfancysareesphotosuit.other.Globals;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    /** Drags a finger across the middle of the photo, then taps done. */
    private static void eraseMiddle(EraseActivity erase) {
        Ui.idle();
        View photo = erase.findViewById(R.id.iv_erase);
        // The stroke runs 80 px horizontally through the view's centre.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        Ui.drag(photo, x - 40, y, x + 40, y);
        erase.findViewById(R.id.btnEraseDone).performClick();
    }

    private static void assertErasedInMiddleOnly(Bitmap bitmap) {
        assertEquals(0, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
        // Full alpha at pixel 5, 5 shows the brush did not reach the corner.
        assertEquals(255, Color.alpha(bitmap.getPixel(5, 5)));
    }

    @Test
    public void erasedPhotoGoesOnToSuitScreenWhichClosesItWithOk() {
        Globals.selectedBitmap = Ui.solid(200, 200, Ui.PHOTO);
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        eraseMiddle(erase);
        // The done tap must have started MainActivity for a result rather than finishing.
        IntentForResult toMain = shadowOf(erase).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), toMain.intent.getComponent().getClassName());
        assertErasedInMiddleOnly(Globals.selectedBitmap);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.intent).setup().get();
        ImageView photo = main.findViewById(R.id.gal_img);
        assertSame(Globals.selectedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        main.onBackPressed();
        // The code MainActivity set on back is handed to the eraser by hand, which must then
        // finish.
        shadowOf(erase).receiveResult(toMain.intent, shadowOf(main).getResultCode(), null);
        assertTrue(erase.isFinishing());
    }

    @Test
    public void eraserToolRoundTripRedrawsSuitScreenPhoto() {
        Globals.selectedBitmap = Ui.solid(200, 200, Ui.PHOTO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Eraser).performClick();
        IntentForResult toErase = shadowOf(main).getNextStartedActivityForResult();
        // The Eraser tool must start the screen for a result with request code 1.
        assertEquals(1, toErase.requestCode);

        ActivityController<EraseActivity> controller = Robolectric.buildActivity(EraseActivity.class, toErase.intent);
        // The calling activity is set before setup, so that isFromEditor already sees it in
        // onCreate and the eraser edits MainActivity.Edit_bit.
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        EraseActivity erase = controller.setup().get();
        eraseMiddle(erase);
        // In this path done answers at once instead of starting another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        assertTrue(erase.isFinishing());
        assertErasedInMiddleOnly(MainActivity.Edit_bit);

        shadowOf(main).receiveResult(toErase.intent, Activity.RESULT_OK, null);
        ImageView photo = main.findViewById(R.id.gal_img);
        // After the result, MainActivity must show the erased bitmap object itself.
        assertSame(MainActivity.Edit_bit, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }
}
