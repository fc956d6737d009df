/*
 * Binds a list of image file paths to RecyclerView rows that show the image, its file name, and
 * share and delete buttons. The adapter performs no action on taps. Every tap is forwarded, with
 * the row's bound position, to the OnGalleryItemClick callback passed in, and that callback
 * decides what to do with the path at that index. The adapter keeps the caller's imagePaths list
 * itself, so the caller must notify the adapter after adding or removing paths.
 */
package special.app.womanfancysareesphotosuit.SplashExit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    Context context;
    ArrayList<String> imageGallery = new ArrayList<String>();
    SparseBooleanArray mSparseBooleanArray; // Variable to store selected

    ArrayList<String> imagePaths;
    /**
     * Size-formatting helpers: MiB is 1,048,576 bytes and KiB is 1,024 bytes. The pattern "#.##"
     * keeps at most two decimals, so 1.256 prints as "1.26".
     */
    private static DecimalFormat format = new DecimalFormat("#.##");
    private static long MiB = 1024 * 1024;
    private static long KiB = 1024;

    /**
     * Receives every tap from every row. It is set once in the constructor.
     */
    OnGalleryItemClick objOnGalleryItemClick;

    public MycreationAdapter(Context context, OnGalleryItemClick objOnGalleryItemClick, ArrayList<String> imagePaths) {
        this.context = context;
        this.objOnGalleryItemClick = objOnGalleryItemClick;
        this.imagePaths = imagePaths;
        // The array is sized from imageGallery, which is still empty here, so it starts with
        // capacity zero.
        mSparseBooleanArray = new SparseBooleanArray(imageGallery.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage, imgShare, imgDelete;
        String name;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_creationimage = itemView.findViewById(R.id.iv_creationimage);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtName = itemView.findViewById(R.id.txtTitle);
        }
    }

    @Override
    public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot set to false gives the row its layout params from
        // the RecyclerView and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);
        return new MycreationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MycreationAdapter.ViewHolder holder, final int position) {

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Glide takes the path as a string. centerCrop fills the view, and the launcher icon shows
        // until decoding finishes.
        Glide.with(context)
                .load(imagePaths.get(position))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .centerCrop()
                )
                .into(holder.iv_creationimage);

        // Each listener captures the position given to this bind. A row that is bound again gets
        // new listeners, so the callback receives the index this row was last bound to.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnGalleryItemClick.OnGalleryImageItemClick(position);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnGalleryItemClick.OnGalleryShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnGalleryItemClick.OnGalleryDeleteItemClick(position);
            }
        });


        // Only the last path segment is shown, so "/sdcard/Pictures/a.jpg" shows "a.jpg".
        // File.getName just splits the string and does not touch the disk.
        File imgFile = new File(imagePaths.get(position));
        holder.txtName.setText(imgFile.getName());
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Implemented by the screen that owns the paths. Each method receives the adapter position,
     * which is an index into imagePaths.
     */
    public interface OnGalleryItemClick {
        void OnGalleryImageItemClick(int position);

        void OnGalleryShareItemClick(int position);

        void OnGalleryDeleteItemClick(int position);
    }
}
