/* Stand-in for the Android Support Library's AppCompatActivity: a plain framework Activity. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    // Nothing extra: the app only uses the plain Activity API.
}
