/*
 * Checks the saved-creations list against real files in the app's folder on external storage. The
 * test writes two JPEGs and one text file, opens the list, and uses each row's open, share and
 * delete controls; rows are expected only for the JPEGs, with the later name first.
 */
package special.app.womanfancysareesphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import special.app.womanfancysareesphotosuit.SplashExit.activities.MyCreationActivity;
import special.app.womanfancysareesphotosuit.other.Globals;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Compresses the bitmap from Ui.solid as a quality-90 JPEG under the given name and returns
     * the file, so the test controls each name and therefore the list order.
     */
    private static File save(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Ui.solid(40, 60, Ui.PHOTO).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Reads the txtTitle label of the child at the given index, which matches the list position
     * only while every row is laid out.
     */
    private static String title(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void listsSavedJpegsToOpenShareAndDelete() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME);
        folder.mkdirs();
        File older = save(folder, "20260101_100000.jpeg");
        File newer = save(folder, "20260102_100000.jpeg");
        // A non-JPEG file in the same folder must not get a row, hence the count of 2 below.
        new File(folder, "notes.txt").createNewFile();

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ViewGroup list = creations.findViewById(R.id.rvCreation);
        assertEquals(2, list.getChildCount());
        assertEquals(newer.getName(), title(list, 0));

        list.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(newer), open.getData());
        list.getChildAt(1).findViewById(R.id.imgShare).performClick();
        // Share wraps an ACTION_SEND in a chooser; the inner intent's stream must be the file of
        // row 1, the older one.
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting row 0 removes its file from disk and its row from the list, leaving the older
        // file first.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, list.getChildCount());
        assertEquals(older.getName(), title(list, 0));
    }
}
