package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.a.a;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.a.c;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.a.f;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.a.g;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.m;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.a.a.n;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;

import java.util.Random;

/**
 * Lazily created singleton holding the shared request queue and image loader.
 */
public class RequestQueueManager {
    private final static String TAG = "b";

    private static RequestQueueManager instance;
    private n requestQueue;
    private g imageLoader;

    public Context appContext;

    public synchronized static RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }

        return instance;
    }

    private RequestQueueManager() {

    }

    /**
     * Must be called before getRequestQueue, which reads appContext. This method itself builds the
     * queue. LruCache without a sizeOf override counts entries, so at most 40 bitmaps are kept.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();

        imageLoader = new g(getRequestQueue(), new g.b() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            public Bitmap a(String url) {
                return this.cache.get(url);
            }

            public void a(String url, Bitmap bitmap) {
                this.cache.put(url, bitmap);
            }
        });
    }

    public <T> void addToRequestQueue(m<T> req, String tag) {
        Log.d(TAG, "addToRequestQueue " + tag);
        // An empty or null tag becomes "b" with no suffix. Otherwise a random 0–99999 is appended,
        // so "login" may become "login4821" and repeated tags rarely collide.
        req.a(TextUtils.isEmpty(tag) ? TAG : tag + new Random().nextInt(100000));
        getRequestQueue().a(req);
    }

    /**
     * Built on first use and not synchronized, so the first call should come from one thread.
     */
    public n getRequestQueue() {
        if (requestQueue == null) {
            c diskCache = new c(appContext.getCacheDir(), 10485760);
            {
                f networkImageCache = new f(appContext);
                a basicNetwork = new a(networkImageCache);
                requestQueue = new n(diskCache, basicNetwork);
                requestQueue.a();
            }
        }
        return requestQueue;
    }

    /**
     * The filter accepts every request. Before the queue exists this does nothing.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.a(new n.a() {
                @Override
                public boolean a(m<?> request) {
                    return true;
                }
            });
        }
    }

    public g getImageLoader() {
        return imageLoader;
    }
}
