/*
 * Reads the static path PhotoEditorActivity.urlForShareImage twice: once when the screen opens, to
 * decode and show the image, and again at each share tap, to attach the file.
 */
package special.app.womanfancysareesphotosuit.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.activity.PhotoEditorActivity;

/**
 * Shows the picture PhotoEditorActivity has just saved; share sends the file, home answers
 * RESULT_OK so the editing screens close back to the start.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ImageView iv_share_img = findViewById(R.id.iv_share_img);
        // decodeFile returns null for a missing or unreadable file, and the view then shows no
        // image.
        iv_share_img.setImageBitmap(BitmapFactory.decodeFile(PhotoEditorActivity.urlForShareImage));

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The path is read at tap time, so it reflects any change made while this screen
                // was open.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PhotoEditorActivity.urlForShareImage)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish for the caller to receive it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
