/*
 * Builds a list of saved .jpeg file paths once in onCreate and shows it through MycreationAdapter,
 * with this activity as the adapter's click listener. The three callbacks each take an adapter
 * position and index the same imageList the adapter was given, so the list and the rows stay in
 * step.
 */
package special.app.womanfancysareesphotosuit.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.SplashExit.adapter.MycreationAdapter;
import special.app.womanfancysareesphotosuit.other.Globals;

/**
 * Lists the pictures saved in the app's folder; each can be opened, shared or deleted.
 */
public class MyCreationActivity extends AppCompatActivity implements MycreationAdapter.OnGalleryItemClick {
    private ArrayList<String> imageList = new ArrayList<>();
    private MycreationAdapter mycreationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // listFiles returns null when the folder does not exist or cannot be read; the list then
        // stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is exact and case-sensitive, so .jpg or .JPEG files are left out.
                if (file.getName().endsWith(".jpeg")) {
                    imageList.add(file.getAbsolutePath());
                }
            }
        }
        // Descending string order of full paths, e.g. b.jpeg comes before a.jpeg.
        Collections.sort(imageList, Collections.<String>reverseOrder());

        RecyclerView rvCreation = findViewById(R.id.rvCreation);
        rvCreation.setLayoutManager(new LinearLayoutManager(this));
        mycreationAdapter = new MycreationAdapter(this, this, imageList);
        rvCreation.setAdapter(mycreationAdapter);
    }

    @Override
    public void OnGalleryImageItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(imageList.get(position))), "image/*");
        startActivity(intent);
    }

    @Override
    public void OnGalleryShareItemClick(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageList.get(position))));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    public void OnGalleryDeleteItemClick(int position) {
        // The row is dropped only when the file was really deleted, so a failed delete leaves both
        // the list and the screen unchanged.
        if (new File(imageList.get(position)).delete()) {
            imageList.remove(position);
            mycreationAdapter.notifyDataSetChanged();
        }
    }
}
