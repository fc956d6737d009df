/*
 * Static fields shared across the app: a fixed name string, plus a Bitmap and a url that any class
 * can set or read.
 */
package special.app.womanfancysareesphotosuit.other;

import android.graphics.Bitmap;

public class Globals {
    public static final String APP_NAME="Woman_Fancy_Sarees_Photo_Suit";
    public static Bitmap selectedBitmap;
    public static String url;
}
