/*
 * Supplies list cells that show each BackgroundModel's thumbnail and give the chosen cell a
 * different border from the rest. The caller passes the activity and list to the constructor and
 * later calls selectedPosition. getView reads that index to pick border_1 or border_2. Inflated
 * cells keep their child views in a ViewHolder stored as the view tag, so the lookups run once per
 * inflated view.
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

public class BackgroundAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<BackgroundModel> arrayList = new ArrayList<>();
    /**
     * Index of the highlighted cell; it starts at 0, so the first cell shows the selected border
     * until selectedPosition is called.
     */
    int selectedposition;
    int width;
    private Activity activity;

    public BackgroundAdapter(Activity activity, ArrayList<BackgroundModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the index and returns it unchanged; only getView calls made after this show the new
     * border.
     */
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
        // Returns the position itself, not the model, so callers read the thumbnail or frame from
        // their own list.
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
        // A null view means there is no recycled cell, so one is inflated and its lookups are
        // cached; otherwise the holder is taken back from the tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_overlay, viewGroup, false);
            holder = new ViewHolder();
            holder.overlay_img = view.findViewById(R.id.overlay_img);
            holder.ll_main = view.findViewById(R.id.ll_main);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.overlay_img.setImageResource(arrayList.get(i).getThum());

        // Both branches set a border, so a recycled cell that was selected before loses its old
        // highlight.
        if (selectedposition == i)
            holder.ll_main.setBackgroundResource(R.drawable.border_1);
        else
            holder.ll_main.setBackgroundResource(R.drawable.border_2);


        System.gc();

        return view;
    }

    static class ViewHolder {
        ImageView overlay_img;
        LinearLayout ll_main;

    }
}
