/*
 * Immutable description of an image download: the URL and optional bounds on width and height,
 * fixed at construction.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.text.TextUtils;

/**
 * An image to load by URL; 0 for a maximum size means no limit.
 */
public class KSImageRequest {

    private final String url;
    private final int maxWidth;
    private final int maxHeight;

    public KSImageRequest(String url, int maxWidth, int maxHeight) {
        this.url = url;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * False for a null or empty URL; the sizes are not checked, so 0 or even negative bounds still
     * pass.
     */
    public boolean isValidRequest() {
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
