package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;

import java.util.concurrent.Future;

/**
 * Image loading service.
 */

public interface KSImageLoader {

    /**
     * Load raw image from specified URL.
     * @param url url with icon
     * @return Bitmap with icon
     * @throws KSException if the result has some error status.
     * @see KSImageLoader#loadImageAsync(String, ResultCallback)
     */
    Bitmap loadImage(@NonNull String url) throws KSException;

    /**
     * Load a scaled icon image.
     * @param url service url
     * @param maxWidth maximum width of icon
     * @param maxHeight maximum height of icon
     * @return Bitmap with icon
     * @throws KSException if the result has some error status.
     * @see KSImageLoader#loadImageAsync(String, int, int, ResultCallback)
     */
    Bitmap loadImage(@NonNull String url, int maxWidth, int maxHeight) throws KSException;

    /**
     * Async method. Load a scaled icon image.
     * @param url service url
     * @param maxWidth maximum width of icon
     * @param maxHeight maximum height of icon
     * @param callback Callback to get result or error.
     * @return Future of Bitmap with icon
     * @see #loadImage(String, int, int)
     */
    Future<Bitmap> loadImageAsync(@NonNull String url, int maxWidth, int maxHeight, @Nullable ResultCallback<Bitmap> callback);

    /**
     * Async method. Load raw image from specified URL.
     * @param url url with icon
     * @param callback Callback to get result or error.
     * @return Future of Bitmap with icon
     * @see #loadImage(String)
     */
    Future<Bitmap> loadImageAsync(@NonNull String url, @Nullable ResultCallback<Bitmap> callback);
}
