/*
 * Result of an image request: a response code plus the bitmap, with no message.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.graphics.Bitmap;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageResponse;

public class KSDefaultImageResponse extends KSDefaultResponse implements KSImageResponse {

    private final Bitmap bitmap;

    public KSDefaultImageResponse(int responseCode, Bitmap bitmap) {
        // The code-only constructor leaves the message null.
        super(responseCode);
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
