/*
 * Shows promoted apps from AppList entries in a RecyclerView and opens an app's link when its card
 * is tapped. Each view holder is set up once, when it is created: it applies a font from assets,
 * picks a background image in rotation and installs the click handler. onBindViewHolder only fills
 * in the name and the icon. The click handler reads the holder's current adapter position, so it
 * follows the row through recycling.
 */
package special.app.womanfancysareesphotosuit.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import special.app.womanfancysareesphotosuit.R;
import special.app.womanfancysareesphotosuit.SplashExit.modal.AppList;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.AppListViewHolder> {

    Context context;
    LayoutInflater layoutInflater;
    View view;
    ArrayList<AppList> appLists = new ArrayList<>();
    /**
     * Rotation counter for card backgrounds, cycling 1, 2, 3 and back to 1. It advances once per
     * created holder, not per position. The first three holders get app1, app2 and app3, and each
     * holder keeps its background for every item it shows later.
     */
    int bg = 1;

    public SplashAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view field is overwritten on each inflation, so only the returned holder keeps a
        // lasting reference to the row.
        view = layoutInflater.inflate(R.layout.splash_list_item, parent, false);
        return new AppListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.txtAppName.setText(appLists.get(position).getAppName());
        Glide.with(context)
                .asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher))
                .into(holder.ivApp);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout card_view;
        ImageView ivApp, icon_bg;
        TextView txtAppName;

        public AppListViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtName);
            // The font is loaded from assets once per created holder, not on every bind.
            txtAppName.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            icon_bg = itemView.findViewById(R.id.icon_bg);
            // The branches only handle the values 1 to 3, which the counter never leaves.
            if (bg == 1) {
                icon_bg.setImageResource(R.mipmap.app1);
                bg = 2;
            } else if (bg == 2) {
                icon_bg.setImageResource(R.mipmap.app2);
                bg = 3;
            } else if (bg == 3) {
                icon_bg.setImageResource(R.mipmap.app3);
                bg = 1;
            }
            card_view = itemView.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getAdapterPosition is read at tap time, so the URL matches the item
                        // currently bound. ACTION_VIEW hands the URL to whichever installed app
                        // handles it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // ActivityNotFoundException is thrown when no installed activity can
                        // handle the URL. The user then sees a toast and nothing else happens.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            });

        }
    }
}
