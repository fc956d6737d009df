/*
 * Supplies one row per AppList entry to an AdapterView, showing the entry's name and an icon that
 * Glide loads. Rows are recycled. A freshly inflated row gets a ViewHolder stored as its tag, and
 * a reused row reads its holder back from that tag, so getView only rebinds the text and the
 * image.
 */
package special.app.womanfancysareesphotosuit.SplashExit.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.SplashExit.modal.AppList;

public class ExitAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<AppList> appLists = new ArrayList<>();
    private Activity activity;
    SparseBooleanArray mSparseBooleanArray;
    boolean isFirstList;
    boolean isExit;

    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and getView see later
     * changes to it. The sparse array is sized to the list's length at construction time.
     */
    public ExitAdapter(Activity activity, ArrayList<AppList> appLists, boolean isFirstList, boolean isExit) {
        this.appLists = appLists;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(appLists.size());
        this.isFirstList = isFirstList;
        this.isExit = isExit;
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppList, so a caller that needs the
        // entry must index appLists itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder {
        LinearLayout card_view;
        ImageView imgIcon;
        TextView txtname;
        LinearLayout llApp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView leads to inflation. The tag set below lets a recycled row skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.exit_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.ivApp);
            holder.txtname = convertView.findViewById(R.id.txtName);
            holder.card_view = convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtname.setText(appLists.get(position).getAppName());
        // If the layout ellipsizes this text as a marquee, it scrolls only while selected.
        holder.txtname.setSelected(true);
        // Glide ties the load to the activity's lifecycle. Because the load targets the recycled
        // ImageView, it replaces any pending load for the row's previous item, and the launcher
        // icon shows until the bitmap arrives.
        Glide.with(activity)
                .asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher))
                .into(holder.imgIcon);

        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.imgIcon.setClipToOutline(true);
        }

        System.gc();
        return convertView;
    }
}
