/* Stand-in for Glide's RequestOptions: carries the centre-crop flag and the placeholder resource. */
package com.bumptech.glide.request;

public class RequestOptions {
    private boolean centerCrop;
    private int placeholderId;

    public RequestOptions() {
    }

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** Read by the stand-in RequestBuilder. */
    public boolean isCenterCrop() {
        return centerCrop;
    }

    /** Read by the stand-in RequestBuilder; 0 means no placeholder. */
    public int getPlaceholderId() {
        return placeholderId;
    }
}
