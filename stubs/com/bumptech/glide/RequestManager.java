/* Stand-in for Glide's RequestManager: starts image load requests for one Context. */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** Results are always bitmaps in this stand-in, so this only starts a request. */
    public RequestBuilder asBitmap() {
        return new RequestBuilder(context);
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context).load(model);
    }
}
