/*
 * The start button opens the system image picker, and the chosen image goes to the crop screen.
 * The crop result is decoded, scaled to the display and stored in Globals.selectedBitmap before
 * EraseActivity starts. Two app lists, splash and exit, are requested; both arrive in
 * OnAppListReceived, which sends the splash list to the horizontal RecyclerView and keeps the exit
 * list for later. Back builds the exit dialog from whatever exitList holds at that moment, so the
 * dialog still opens, with an empty grid, before the exit list has arrived.
 */
package special.app.womanfancysareesphotosuit.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;

import org.json.JSONObject;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.SplashExit.activities.MyCreationActivity;
import special.app.womanfancysareesphotosuit.SplashExit.adapter.ExitAdapter;
import special.app.womanfancysareesphotosuit.SplashExit.adapter.SplashAdapter;
import special.app.womanfancysareesphotosuit.SplashExit.modal.AppList;
import special.app.womanfancysareesphotosuit.SplashExit.parser.AppListJSONParser;
import special.app.womanfancysareesphotosuit.other.Globals;

/**
 * Entry screen: picks an image, crops it, scales it to the screen and hands it to EraseActivity
 * through Globals. It also shows the promoted apps, the exit prompt and the way to My Creations.
 */
public class StartActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Picker results use this code. Crop results come back under CropImage's own request code, and
     * onActivityResult tells the two apart by it.
     */
    private static final int PICK_IMAGE_REQUEST=1;

     Button start ;
    private RecyclerView rvSplash;
    /**
     * Starts empty and is replaced, not appended to, when the exit list arrives.
     */
    private ArrayList<AppList> exitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start = findViewById(R.id.start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The chooser wraps the pick intent, so the user can choose among apps that handle
                // ACTION_PICK for images.
                startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
            }
        });

        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
            }
        });
        rvSplash = findViewById(R.id.rvSplash);
        rvSplash.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AppListJSONParser parser = new AppListJSONParser();
        // OnAppListReceived files each result by its isExit flag, into the splash list view or
        // into exitList.
        parser.SelectAllApps(this, "splash", false);
        parser.SelectAllApps(this, "exit", true);
    }

    /**
     * A null list means the server could not be reached: the last answer cached for that list is
     * read back instead; with no cache the list stays empty.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit) {
        if (appLists == null) {
            // The cache key follows isExit. A cached answer must be a JSON object whose data array
            // holds the list; any failure to read or parse it is logged and leaves appLists null.
            String cache = special.app.womanfancysareesphotosuit.SplashExit.Global.Globals
                    .getPrefString(this, isExit ? "exit_json" : "splash_json");
            try {
                appLists = new AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONObject(cache).getJSONArray("data"));
            } catch (Exception e) {
                Log.e("applist", "no cached list: " + e.getMessage());
            }
        }
        if (appLists == null) {
            // From here on, both targets get a non-null list.
            appLists = new ArrayList<>();
        }
        if (isExit) {
            exitList = appLists;
        } else {
            rvSplash.setAdapter(new SplashAdapter(this, appLists));
        }
    }

    @Override
    public void onBackPressed() {
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        // A new three-column grid is built on each back press from the current exitList.
        gridView.setAdapter(new ExitAdapter(this, exitList, false, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Opens the tapped app's URL; if no installed app can view it, a toast is
                    // shown instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exitList.get(position).getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Yes finishes this activity; No has no listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Do you want to exit?")
                .setView(gridView)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // On RESULT_OK, the picker's data must carry the image URI, which is then handed to the
        // crop screen.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            final Uri imageUri = data.getData();
            try {
                startFreeCropImageActivity(imageUri);

            } catch (Exception e) {
                Log.e("ex", e.getMessage());
                e.printStackTrace();
            }

        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Crop results land here whatever the result code. A code other than RESULT_OK or the
            // crop error code, such as a cancel, does nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // If decoding the cropped image fails, a message is shown and EraseActivity is
                // not started.
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    // The scaled bitmap is passed on through the static Globals field, not through
                    // the intent.
                    Globals.selectedBitmap = compressBitmap(bitmap);
                    startActivity(new Intent(StartActivity.this,EraseActivity.class));

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(StartActivity.this, "Image not loaded", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e("crop", "Crop failed", error);
                Toast.makeText(StartActivity.this, "Image not loaded", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Scales so the image fits the display. Portrait images (height > width) take the screen
     * height, and all others, squares included, take the screen width; the other side keeps the
     * aspect ratio by integer division. On a 1080×1920 display, 3000×4000 becomes 1440×1920 and
     * 4000×3000 becomes 1080×810. Smaller images are scaled up the same way, and filter=false
     * means nearest-neighbour sampling.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        Display display = getWindowManager().getDefaultDisplay();


        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        if (bitmap.getHeight() > bitmap.getWidth()) {
            // Multiplying before dividing keeps the precision that dividing first would lose to
            // integer truncation.
            int newWidth = screenHeight * bitmap.getWidth() / bitmap.getHeight();
            int newHeight = screenHeight;

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        } else {
            // Compress bitmap's width according to screen.

            int newWidth = screenWidth;
            int newHeight = screenWidth * bitmap.getHeight() / bitmap.getWidth();

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }

        return bitmap;

    }

    private void startFreeCropImageActivity(Uri imageUri) {
        // The crop screen reports back to this activity's onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .start(this);
    }
}
