/*
 * Image result contract: a response plus the loaded Bitmap.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.graphics.Bitmap;

public interface KSImageResponse extends KSResponse {

    Bitmap getBitmap();
}
