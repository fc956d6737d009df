/*
 * Shows one preview cell per entry in frameList. Each cell loads the same effect_thumb drawable,
 * then passes its ImageView to a static Effects method chosen by the cell's index. The list's size
 * sets how many cells appear, while the effect depends only on the position. Cells are recycled
 * through a ViewHolder stored as the view tag, as in the other adapters here.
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
import special.app.womanfancysareesphotosuit.view.Effects;

public class EffectAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<Integer> frameList = new ArrayList<>();
    int selectedposition;
    int width;
    private Activity activity;

    public EffectAdapter(Activity activity, ArrayList<Integer> list1) {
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
        // Returns the position, which callers can treat as the effect index used in getView.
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
        // With no recycled view, item_effect1 is inflated and both children are looked up once; a
        // recycled view brings its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_effect1, viewGroup, false);
            holder = new ViewHolder();
            holder.effect_thumb = view.findViewById(R.id.effect_thumb);
            holder.ll_effect = view.findViewById(R.id.ll_effect);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every cell starts from the same base drawable, so the previews differ only by the
        // Effects call that follows.
        holder.effect_thumb.setImageResource(R.drawable.effect_thumb);

        // Index to method: 0 calls applyEffectNone; 3, 8, 11 and 13 call applyEffect22, 21, 20 and
        // 19; 1, 2, 4 to 7, 9, 10, 12 and 14 to 18 call the method with the same number. For
        // example, i = 8 shows applyEffect21. Index 19 or above makes no Effects call, so that
        // cell shows the base image as loaded above.
        if (i == 0) {
            Effects.applyEffectNone(holder.effect_thumb);
        } else if (i == 1) {
            Effects.applyEffect1(holder.effect_thumb);
        } else if (i == 2) {
            Effects.applyEffect2(holder.effect_thumb);
        } else if (i == 3) {
            Effects.applyEffect22(holder.effect_thumb);
        } else if (i == 4) {
            Effects.applyEffect4(holder.effect_thumb);
        } else if (i == 5) {
            Effects.applyEffect5(holder.effect_thumb);
        } else if (i == 6) {
            Effects.applyEffect6(holder.effect_thumb);
        } else if (i == 7) {
            Effects.applyEffect7(holder.effect_thumb);
        } else if (i == 8) {
            Effects.applyEffect21(holder.effect_thumb);
        } else if (i == 9) {
            Effects.applyEffect9(holder.effect_thumb);
        } else if (i == 10) {
            Effects.applyEffect10(holder.effect_thumb);
        } else if (i == 11) {
            Effects.applyEffect20(holder.effect_thumb);
        } else if (i == 12) {
            Effects.applyEffect12(holder.effect_thumb);
        } else if (i == 13) {
            Effects.applyEffect19(holder.effect_thumb);
        } else if (i == 14) {
            Effects.applyEffect14(holder.effect_thumb);
        } else if (i == 15) {
            Effects.applyEffect15(holder.effect_thumb);
        } else if (i == 16) {
            Effects.applyEffect16(holder.effect_thumb);
        } else if (i == 17) {
            Effects.applyEffect17(holder.effect_thumb);
        } else if (i == 18) {
            Effects.applyEffect18(holder.effect_thumb);
        }

        System.gc();

        return view;
    }

    static class ViewHolder {
        ImageView effect_thumb;
        LinearLayout ll_effect;
    }
}
