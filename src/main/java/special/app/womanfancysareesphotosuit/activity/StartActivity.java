package special.app.womanfancysareesphotosuit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImage;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.other.Globals;

/**
 * Entry screen: picks an image, crops it, scales it to the screen and hands it to EraseActivity
 * through Globals.
 */
public class StartActivity extends AppCompatActivity{

    private static final int PICK_IMAGE_REQUEST=1;

     Button start ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start = (Button) findViewById(R.id.start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // On a successful pick the image goes to the cropper; its result comes back under
        // CropImage's own request code.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            final Uri imageUri = data.getData();
            try {
                startFreeCropImageActivity(imageUri);

            } catch (Exception e) {
                Log.e("ex", e.getMessage());
                e.printStackTrace();
            }

        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Any failure decoding the cropped image is swallowed, so EraseActivity is then
                // not started.
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Globals.selectedBitmap = compressBitmap(bitmap);
                    startActivity(new Intent(StartActivity.this,EraseActivity.class));

                }
                catch (Exception ex) {

                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

    }
    /**
     * Scales so the longer side matches the matching screen dimension, keeping aspect ratio. A
     * 2000x3000 portrait on a 1080x1920 screen becomes 1280x1920.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        Display display = getWindowManager().getDefaultDisplay();


        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // A square image takes the width branch.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            // Multiplication comes before division so integer truncation happens only once.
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
        CropImage.activity(imageUri)
                .start(this);
    }
}
