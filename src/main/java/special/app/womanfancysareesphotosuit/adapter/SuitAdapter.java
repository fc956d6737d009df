/*
 * Shows each BackgroundModel's thumbnail in an item_overlay cell, like the background adapter.
 * Unlike it, every getView call inflates a new cell whatever recycled view is passed in. No
 * selection border is set here, so ll_main keeps the background the layout gives it.
 */
package special.app.womanfancysareesphotosuit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.model.BackgroundModel;

public class SuitAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<BackgroundModel> arrayList = new ArrayList<>();
    int selectedposition;
    int width;
    private Activity activity;

    public SuitAdapter(Activity activity, ArrayList<BackgroundModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int selectedPosition(int pos) {
        selectedposition = pos;
        return pos;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        width = activity.getResources().getDisplayMetrics().widthPixels;

        // The incoming view is overwritten, so the holder built below is new on each call and is
        // set as the tag only for code that reads it later.
        view = LayoutInflater.from(activity).inflate(R.layout.item_overlay, viewGroup, false);
        holder = new ViewHolder();
        holder.overlay_img = view.findViewById(R.id.overlay_img);
        holder.ll_main = view.findViewById(R.id.ll_main);
        view.setTag(holder);

        // Only the thumbnail id is displayed; the model's frame id is not used by this adapter.
        holder.overlay_img.setImageResource(arrayList.get(i).getThum());


        System.gc();

        return view;
    }

    static class ViewHolder {
        ImageView overlay_img;
        LinearLayout ll_main;

    }
}
