/*
 * Fetches a promoted-app list over HTTP with Volley and hands it back to the calling screen.
 * SelectAllApps builds the URL from Globals and caches the raw JSON in preferences under a key
 * chosen by isExit. It then stores the privacy and account links in Globals and converts the
 * "data" array with SetAppListPropertiesFromJSONArray. Results go to the context, cast to
 * AppListListener, either as a list or as null on failure. The same isExit flag is passed back, so
 * one listener can tell splash results from exit results.
 */
package special.app.womanfancysareesphotosuit.SplashExit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import special.app.womanfancysareesphotosuit.SplashExit.Global.Globals;
import special.app.womanfancysareesphotosuit.SplashExit.modal.AppList;

public class AppListJSONParser {

    /**
     * Implemented by the Context passed to SelectAllApps. appLists is null when the request, the
     * response parsing or the list conversion failed.
     */
    public interface AppListListener {
        public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit);
    }

    AppListListener objAppListListener;
    /**
     * Static, so every parser instance queues onto the same queue.
     */
    private static RequestQueue requestQueue;

    /**
     * Works all-or-nothing: a missing key or a non-object element anywhere aborts the loop and
     * returns null. With three entries where the second lacks "icon_link", the result is null, not
     * a one-item list. An empty array yields an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArrayPostDetails) {
        ArrayList<AppList> appLists = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArrayPostDetails.length(); i++) {
                AppList appList = new AppList();
                appList.setAppName(jsonArrayPostDetails.getJSONObject(i).getString("application_name"));
                appList.setAppUrl(jsonArrayPostDetails.getJSONObject(i).getString("application_link"));
                appList.setAppImage(jsonArrayPostDetails.getJSONObject(i).getString("icon_link"));
                appLists.add(appList);

            }
        } catch (Exception e) {
            return null;
        }
        return appLists;
    }

    /**
     * Precondition: context must implement AppListListener, because every outcome is delivered by
     * casting it. The request runs asynchronously, so the callback arrives later, on the main
     * thread.
     */
    public void SelectAllApps(final Context context, String type, final boolean isExit) {
        try {
            // prepare the Request
            // One queue serves the whole app, so its dispatcher threads are started only once.
            if (requestQueue == null) {
                // Using the application context keeps the long-lived queue from holding on to the
                // calling activity.
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // With type "splash", the URL is Globals.strURL followed by "splash/" and
            // Globals.APP_ID. Any separator before type therefore has to be part of strURL.
            String url = Globals.strURL + type + "/" + Globals.APP_ID;
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {

                                    // The raw response is cached before any field is read. A
                                    // response missing "privacy_link" or "data" is still stored,
                                    // even though the listener then receives null.
                                    if (isExit) {
                                        Globals.setPrefString(context, "exit_json", response.toString());
                                    } else {
                                        Globals.setPrefString(context, "splash_json", response.toString());
                                    }

                                    // Both links are required. getString throws if either is
                                    // absent, which skips the list and reports null through the
                                    // catch below.
                                    Globals.privacyPolicy = response.getString("privacy_link");
                                    Globals.accountLink = response.getString("ac_link");

                                    JSONArray jsonArrayAppDetails = response.getJSONArray("data");
                                    if (jsonArrayAppDetails != null) {
                                        // The list handed over is itself null if any entry failed
                                        // conversion.
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArrayAppDetails), isExit);
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and HTTP error statuses end here and are
                            // reported as a null list.
                            Log.e("Error", "Error: " + error.getMessage());
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);

                        }
                    }
            );
            // add it to the RequestQueue
            requestQueue.add(getRequest);

        } catch (Exception e) {
            // An exception while building or queuing the request lands here. The listener is then
            // told synchronously, before SelectAllApps returns.
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }


}
