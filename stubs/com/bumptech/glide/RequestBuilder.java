/*
 * Stand-in for Glide's RequestBuilder: loads an http(s) URL (through Volley) or a local file path
 * (decoded in a later turn of the main loop, as the host's native graphics are not to be entered
 * from two threads at once) into an ImageView, showing the placeholder meanwhile. The view
 * remembers the model it last asked for, so a late result for an older model is dropped.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder {

    /** The model each view currently wants. Touched on the main thread only. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

    private static RequestQueue queue;

    private final Context context;
    private String model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        // Only the scale type changes; Glide's centerCrop also crops the loaded bitmap.
        if (options.isCenterCrop()) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (options.getPlaceholderId() != 0) {
            view.setImageResource(options.getPlaceholderId());
        } else {
            view.setImageDrawable(null);
        }

        final String wanted = model;
        WANTED.put(view, wanted);

        // A null model throws here; Glide instead fails the load and shows the fallback or
        // placeholder.
        if (wanted.startsWith("http://") || wanted.startsWith("https://")) {
            loadFromNetwork(view, wanted);
        } else {
            loadFromFile(view, wanted);
        }
    }

    /** Sets the bitmap if the view still wants this model (main thread only). */
    private static void deliver(ImageView view, String forModel, Bitmap bitmap) {
        if (bitmap != null && forModel.equals(WANTED.get(view))) {
            view.setImageBitmap(bitmap);
        }
    }

    private void loadFromNetwork(final ImageView view, final String url) {
        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        deliver(view, url, bitmap);
                    }
                },
                0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Keep the placeholder.
                    }
                });
        requestQueue(context).add(request);
    }

    private void loadFromFile(final ImageView view, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(view, path, BitmapFactory.decodeFile(path));
            }
        });
    }

    private static synchronized RequestQueue requestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
