package special.app.womanfancysareesphotosuit;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import special.app.womanfancysareesphotosuit.activity.StartActivity;

/**
 * Starts the app the way the launcher does, in Robolectric (the app's host here), and saves the
 * start screen as target/start-screen.png. Not part of the test run: the README says how to run it,
 * with the app-list stand-in server of stubs/ at the address Globals.strURL names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before they are looked up.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView apps = start.findViewById(R.id.rvSplash);
        // The capture must wait until rvSplash has at least one row, which needs an answer from
        // the server at Globals.strURL; the limit is 30 s.
        Ui.waitFor(30000, () -> apps.getChildCount() > 0);
        Thread.sleep(500);
        Ui.idle();
        View screen = start.getWindow().getDecorView();
        // Absolute, so the printed path shows where the file landed relative to the working
        // directory.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Ui.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png + " (" + apps.getChildCount() + " promoted apps)");
    }
}
