/*
 * Fills an AdapterView with one ImageView per drawable resource id in frameList. The item_sticker
 * layout is inflated only when no recycled view is given, and its ImageView is kept in a
 * ViewHolder stored as the view tag. getItem and getItemId return the position, so a click maps
 * back to a sticker by indexing the same list.
 */
package special.app.womanfancysareesphotosuit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;

public class StickerAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<Integer> frameList = new ArrayList<>();
    int selectedposition;
    int width;
    private Activity activity;

    public StickerAdapter(Activity activity, ArrayList<Integer> list1) {
        this.activity = activity;
        frameList = list1;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int selectedPosition(int pos) {
        selectedposition = pos;
        return pos;
    }

    @Override
    public int getCount() {
        return frameList.size();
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
        // A null view means a fresh cell must be inflated; otherwise the cached ImageView is
        // reused, which skips the findViewById call.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_sticker, viewGroup, false);
            holder = new ViewHolder();
            holder.item_sticker = view.findViewById(R.id.item_sticker);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each Integer in frameList is used directly as a drawable resource id; the framework asks
        // only for positions below getCount, so get(i) stays in range.
        holder.item_sticker.setImageResource(frameList.get(i));


        System.gc();

        return view;
    }

    static class ViewHolder {
        ImageView item_sticker;

    }
}
