/*
 * Loads bitmaps through the shared KSTransport. Each public load method rejects an empty URL, asks
 * the transport's request builder for an image request (plain, or with a maximum width and
 * height), and passes it to fetchBitmap. fetchBitmap sends the request and turns a missing bitmap
 * into an exception. The async variants wrap the matching synchronous call in a Callable and
 * submit it, with the optional callback, to a CallbackExecutor over a cached thread pool, so
 * validation and network errors reach the caller through the Future or callback instead of being
 * thrown.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.account.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSImageLoader;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Image loader implementation.
 */

public class ImageLoaderImpl implements KSImageLoader {
    private static final String TAG = ImageLoaderImpl.class.getSimpleName();
    private KSTransport transport;
    private final KSRequestBuilder requestBuilder;
    private CallbackExecutor executor;

    public ImageLoaderImpl(KSTransport transport) {
        this.transport = transport;
        // The builder is read once here, so the transport must already have its request builder
        // set when this constructor runs; a builder set on the transport later is not seen by this
        // object.
        this.requestBuilder = this.transport.getRequestBuilder();
        // Each instance owns its own cached pool, which creates threads on demand and reuses idle
        // ones.
        ExecutorService executorService = Executors.newCachedThreadPool();
        this.executor = new CallbackExecutor(executorService);
    }

    @NonNull
    private Bitmap fetchBitmap(@NonNull KSImageRequest request) throws KSException {
        KSImageResponse response = this.transport.sendImageRequest(request);
        // A response without a bitmap becomes the localized exception for code 1000, so this
        // method never returns null.
        if (response.getBitmap() == null) {
            throw this.transport.getLocalizedException(1000);
        }
        return response.getBitmap();
    }

    @Override
    public Bitmap loadImage(@NonNull String url) throws KSException {
        Log.v(TAG, "loadImage " + url);

        // TextUtils.isEmpty is true for both null and "", so either one fails with code 502 before
        // any request is built or sent; the sized overload below applies the same check.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "icon must be not null!");
            throw this.transport.getLocalizedException(502);
        }

        KSImageRequest request = this.requestBuilder.buildImageRequest(url);
        return fetchBitmap(request);
    }

    @Override
    public Bitmap loadImage(@NonNull String url, int maxWidth, int maxHeight) throws KSException {
        Log.v(TAG, "loadImage " + url);

        if (TextUtils.isEmpty(url)) {
            throw this.transport.getLocalizedException(502);
        }

        KSImageRequest request = this.requestBuilder.buildImageRequest(url, maxWidth, maxHeight);
        return fetchBitmap(request);
    }

    @Override
    public Future<Bitmap> loadImageAsync(final @NonNull String url, final int maxWidth, final int maxHeight, @Nullable ResultCallback<Bitmap> callback) {
        return this.executor.submit(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                return loadImage(url, maxWidth, maxHeight);
            }
        }, callback);
    }

    @Override
    public Future<Bitmap> loadImageAsync(final @NonNull String url, @Nullable ResultCallback<Bitmap> callback) {
        return this.executor.submit(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                return loadImage(url);
            }
        }, callback);
    }
}
