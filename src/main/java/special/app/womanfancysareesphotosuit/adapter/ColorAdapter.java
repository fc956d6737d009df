/*
 * Binds a string array of colour codes to rows inflated from item_color. Each row's background is
 * parsed from its code, and a tap passes the same unparsed string to the listener set through
 * setOnItemClickListener.
 */
package special.app.womanfancysareesphotosuit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import special.app.womanfancysareesphotosuit.R;

/**
 * One swatch per colour of the text dialog; a tap hands the colour's hex string to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's array show after the next bind.
     */
    private String[] listColor;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public ColorAdapter(String[] listColor, Context context) {
        this.listColor = listColor;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for an unknown string, so every entry must parse.
        holder.iv_color.setBackgroundColor(Color.parseColor(listColor[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has to be set before the first tap; the string is passed exactly as
                // given.
                onItemClickListener.onItemClick(v, listColor[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listColor.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_color;

        ViewHolder(View itemView) {
            super(itemView);
            iv_color = itemView.findViewById(R.id.iv_color);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, String colorHex);
    }
}
