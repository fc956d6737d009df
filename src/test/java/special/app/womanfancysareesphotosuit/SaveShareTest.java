/*
 * Runs the save path from end to end. The editor writes its result as a JPEG into the app folder
 * on external storage, announces the file to the media scanner, and starts the share screen for a
 * result. The share screen shows the file, shares it, and answers home back to the editor. A
 * second test saves a fully transparent capture and expects a toast, no share screen and no file.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import special.app.womanfancysareesphotosuit.SplashExit.activities.ShareActivity;
import special.app.womanfancysareesphotosuit.activity.PhotoEditorActivity;
import special.app.womanfancysareesphotosuit.other.Globals;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Test
    public void saveWritesJpegSharesItAndHomeClosesEditor() throws Exception {
        Globals.selectedBitmap = Ui.solid(100, 300, Ui.PHOTO);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        Ui.idle();

        editor.findViewById(R.id.iv_save).performClick();
        // The share screen is started for a result with request code 112.
        Ui.waitFor(10000, () -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        IntentForResult toShare = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(112, toShare.requestCode);
        assertEquals(ShareActivity.class.getName(), toShare.intent.getComponent().getClassName());

        // urlForShareImage and finalBitmap are static fields the editor fills while saving; the
        // test reads the path to find the file.
        File saved = new File(PhotoEditorActivity.urlForShareImage);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the size and MIME type without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new java.io.FileInputStream(saved), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The transparent border around the photo is cropped away.
        assertEquals(PhotoEditorActivity.finalBitmap.getWidth(), options.outWidth);
        // The saved width must equal finalBitmap's and be smaller than the frame's, which holds
        // only if the transparent border was cut.
        assertTrue(options.outWidth < editor.findViewById(R.id.main_frm).getWidth());
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast asks the media scanner to index exactly the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // The share screen is built from the very intent the editor sent, so it reads the same
        // path.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_img)).getDrawable()).getBitmap();
        assertEquals(options.outWidth, shown.getWidth());
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home answers RESULT_OK; passing that code back to the editor makes it finish with
        // RESULT_OK as well, closing both screens.
        share.findViewById(R.id.btnHome).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(editor).receiveResult(toShare.intent, shadowOf(share).getResultCode(), null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void blankCaptureIsNotSavedAndOpensNoShareScreen() throws Exception {
        Globals.selectedBitmap = Ui.solid(100, 300, Color.TRANSPARENT);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        Ui.idle();

        editor.findViewById(R.id.iv_save).performClick();
        // Waits for whichever comes first, a toast or a started screen, so the assertions below
        // can tell the two outcomes apart.
        Ui.waitFor(10000, () -> ShadowToast.getLatestToast() != null
                || shadowOf(editor).peekNextStartedActivityForResult() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).peekNextStartedActivityForResult());
        String[] saved = new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME).list();
        // File.list returns null when the folder does not exist, which counts as no file saved.
        assertEquals(0, saved == null ? 0 : saved.length);
    }
}
