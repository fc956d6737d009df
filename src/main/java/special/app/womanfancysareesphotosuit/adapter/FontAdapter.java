/*
 * Binds an array of font asset paths to rows inflated from item_font, setting each row's text in
 * the font it stands for. A tap passes the path string, not a Typeface, to the listener registered
 * with setOnItemClickListener, which has to be set before the first tap.
 */
package special.app.womanfancysareesphotosuit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import special.app.womanfancysareesphotosuit.R;

/**
 * One sample per font of the text dialog, drawn in that font; a tap hands the font's asset path to
 * the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private String[] listFont;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public FontAdapter(String[] listFont, Context context) {
        this.listFont = listFont;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new Typeface is built from assets at each bind, and a path not found in assets makes
        // createFromAsset throw.
        holder.tv_font.setTypeface(Typeface.createFromAsset(context.getAssets(), listFont[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path string is passed unchanged, so the listener can build its own Typeface
                // from it.
                onItemClickListener.onItemClick(view, listFont[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array shows no rows.
        return listFont.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_font;

        ViewHolder(View itemView) {
            super(itemView);
            tv_font = itemView.findViewById(R.id.tv_font);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }
}
