/*
 * Tests the start screen against a local python3 app-list server that is launched once for the
 * class. It checks the promoted-app list and its preference cache, the exit dialog, and the pick,
 * crop and erase flow. start(url) points Globals.strURL at a server and builds a fresh activity,
 * returning once the list has rows, so tests that need a filled list call it first. Two classes
 * named Globals are used: the SplashExit one holds the URL and preferences, and the other receives
 * the picked photo after cropping.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import special.app.womanfancysareesphotosuit.SplashExit.Global.Globals;
import special.app.womanfancysareesphotosuit.SplashExit.activities.MyCreationActivity;
import special.app.womanfancysareesphotosuit.activity.EraseActivity;
import special.app.womanfancysareesphotosuit.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Server process shared by every test in the class; startServer starts it and stopServer
     * destroys it.
     */
    private static Process server;
    private static String serverUrl;

    /** Runs the app-list stand-in server of stubs/ on a free port of this machine. */
    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        // Stderr is discarded, so only stdout needs reading.
        server = new ProcessBuilder("python3", "stubs/applist-server/server.py", String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server writes its first line of output, so no test starts before the
        // server is up.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = "http://127.0.0.1:" + port + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick an unused port; the socket closes on return, freeing that number
        // for the server or for the refused-connection test.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static StartActivity start(String url) throws Exception {
        // strURL is static and shared, so every test sets it before building its own activity.
        Globals.strURL = url;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewGroup list = start.findViewById(R.id.rvSplash);
        // The 30000 argument bounds the wait for the first row of the list.
        Ui.waitFor(30000, () -> list.getChildCount() > 0);
        return start;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void splashListComesFromServerWithIconsAndOpensStoreLinks() throws Exception {
        StartActivity start = start(serverUrl);
        ViewGroup list = start.findViewById(R.id.rvSplash);
        // The server lists four apps; its raw JSON is also stored under the splash_json
        // preference, the same key the offline test fills by hand.
        assertEquals(4, list.getChildCount());
        assertEquals("Photo Frames", name(list.getChildAt(0)));
        assertTrue(Globals.getPrefString(start, "splash_json").contains("Photo Frames"));
        ImageView icon = list.getChildAt(0).findViewById(R.id.imgLogo);
        Bitmap placeholder = BitmapFactory.decodeResource(start.getResources(), R.mipmap.ic_launcher);
        // Each row starts with the ic_launcher placeholder; the test waits until the downloaded
        // icon replaces it.
        Ui.waitFor(10000, () -> !((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(placeholder));
        assertFalse(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(placeholder));

        list.getChildAt(0).performClick();
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.photoframes", view.getDataString());
        // From here on Robolectric refuses to start an intent with no matching activity, as on a
        // device without a store app, so the second row's click is expected to end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(1).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerListsFromCacheOrNothing() throws Exception {
        // A port just freed by freePort has no listener, so connections to it are refused.
        String down = "http://127.0.0.1:" + freePort() + "/";
        Globals.strURL = down;
        StartActivity empty = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A refused connection answers at once: with no cache the list stays empty.
        Ui.waitFor(2000, () -> false);
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.rvSplash)).getChildCount());

        // Caches the JSON of one app under splash_json; a second start against the dead server
        // must list it from this cache.
        Globals.setPrefString(empty, "splash_json", "{\"data\":[{\"application_name\":\"Cached App\","
                + "\"application_link\":\"market://details?id=a.b\",\"icon_link\":\"\"}]}");
        ViewGroup list = start(down).findViewById(R.id.rvSplash);
        assertEquals(1, list.getChildCount());
        assertEquals("Cached App", name(list.getChildAt(0)));
    }

    @Test
    public void backAsksToExitWithExitListNoStaysYesLeaves() throws Exception {
        StartActivity start = start(serverUrl);
        // The exit list is cached under exit_json; back is pressed only once that preference is
        // set.
        Ui.waitFor(30000, () -> Globals.getPrefString(start, "exit_json") != null);
        start.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) Ui.find(dialog.getWindow().getDecorView(), v -> v instanceof GridView);
        // The exit dialog's grid shows three apps, and item 0 opens its store link.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.stickereditor", shadowOf(start).getNextStartedActivity().getDataString());
        // No keeps the start screen open; a second back followed by Yes finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void myCreationsButtonOpensSavedImages() throws Exception {
        StartActivity start = start(serverUrl);
        start.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageIsCroppedScaledToScreenAndErased() throws Exception {
        StartActivity start = start(serverUrl);
        start.findViewById(R.id.start).performClick();
        IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // The start button launches a chooser whose EXTRA_INTENT is an image pick.
        Intent pickIntent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        assertEquals("image/*", pickIntent.getType());
        // A cancelled pick starts nothing further.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivityForResult());

        File photo = new File(start.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Ui.solid(120, 80, Ui.PHOTO).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start.findViewById(R.id.start).performClick();
        pick = shadowOf(start).getNextStartedActivityForResult();
        // A successful pick with the PNG's file Uri goes straight to the cropper under CropImage's
        // request code.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult toCrop = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, toCrop.requestCode);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // Collects views whose text contains Crop and clicks the first of them as the crop button.
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        ((Button) buttons.get(0)).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        assertNotNull(CropImage.getActivityResult(cropped).getUri());

        // Copies the crop request but points it at a file that was never written, so the cropper
        // ends with its error result code.
        Intent unreadable = new Intent(toCrop.intent).setData(Uri.fromFile(new File(photo.getParent(), "gone.png")));
        CropImageActivity failed = Robolectric.buildActivity(CropImageActivity.class, unreadable).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(failed).getResultCode());
        // Clearing first makes the null check below apply only to the error result.
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(toCrop.intent, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
        // Delivering the real crop result opens the eraser and sets other.Globals.selectedBitmap.
        shadowOf(start).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), cropped);
        assertEquals(EraseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The 120x80 photo itself, its width scaled to the screen's and its height in proportion.
        int screenWidth = start.getWindowManager().getDefaultDisplay().getWidth();
        Bitmap selected = special.app.womanfancysareesphotosuit.other.Globals.selectedBitmap;
        assertEquals(screenWidth, selected.getWidth());
        // The height keeps the 120:80 ratio with integer division: on a 480 px wide screen, 480 *
        // 80 / 120 = 320.
        assertEquals(screenWidth * 80 / 120, selected.getHeight());
        assertEquals(Ui.hex(Ui.PHOTO), Ui.hex(selected.getPixel(selected.getWidth() / 2, selected.getHeight() / 2)));
    }
}
