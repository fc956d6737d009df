package special.app.womanfancysareesphotosuit.SplashExit.Global;

import android.content.Context;

/**
 * Settings of the app-list server and the cache of its answers.
 */
public class Globals {
    /**
     * Base address of the app-list server; requests go to strURL + type + "/" + APP_ID. It points
     * at this machine, where the stand-in server of stubs/applist-server answers.
     */
    public static String strURL = "http://127.0.0.1:8090/";
    /**
     * Last part of every request path.
     */
    public static String APP_ID = "special.app.womanfancysareesphotosuit";
    public static String privacyPolicy;
    public static String accountLink;

    private static final String PREF_NAME = "SplashExit";

    /**
     * apply writes to disk in the background; a read right after still sees the new value.
     */
    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing was cached under the key.
     */
    public static String getPrefString(Context context, String key) {
        // Only the key decides the entry; every value shares the one private file.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
