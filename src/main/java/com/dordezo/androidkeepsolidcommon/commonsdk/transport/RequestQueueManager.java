/*
 * Holds the process-wide Volley RequestQueue and an ImageLoader backed by an in-memory LruCache.
 * The queue is created lazily on first use and started at once, with a disk cache in the app cache
 * directory and a HurlStack network. init must run before then, because the disk cache location
 * comes from appContext.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;

import java.util.Random;

public class RequestQueueManager {
    private final static String TAG = RequestQueueManager.class.getSimpleName();

    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Set by init; getRequestQueue reads it to locate the cache directory.
     */
    public Context appContext;

    public synchronized static RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }

        return instance;
    }

    private RequestQueueManager() {

    }

    public void init(Context context) {
        appContext = context.getApplicationContext();

        // Building the ImageLoader calls getRequestQueue, so init also creates and starts the
        // queue.
        imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts entries, so the limit is 40 bitmaps regardless of
            // their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            public Bitmap getBitmap(String url) {
                return this.cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                this.cache.put(url, bitmap);
            }
        });
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        Log.d(TAG, "addToRequestQueue " + tag);
        // An empty or null tag becomes TAG with no suffix. Otherwise a random 0–99999 is appended,
        // so "login" may become "login4821" and repeated tags rarely collide.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag + new Random().nextInt(100000));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 10485760 bytes is 10 × 1024 × 1024, that is 10 MB.
            DiskBasedCache diskCache = new DiskBasedCache(appContext.getCacheDir(), 10485760);
            {
                HurlStack httpStack = new HurlStack();
                BasicNetwork basicNetwork = new BasicNetwork(httpStack);
                requestQueue = new RequestQueue(diskCache, basicNetwork);
                requestQueue.start();
            }
        }
        return requestQueue;
    }

    /**
     * The filter accepts every request. Before the queue exists there is nothing to cancel, so
     * this does nothing.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
