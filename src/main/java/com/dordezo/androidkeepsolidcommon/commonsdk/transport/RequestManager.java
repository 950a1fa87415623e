/*
 * Builds and sends Volley string requests to the API servers, replacing recognised service URLs
 * with the current base URLs from UrlRotator. sendRequest prepares the URL and wraps the listeners
 * so each callback runs on a fresh thread. On error with retryEnabled, it either reuses a URL the
 * rotator has already changed or asks UrlRotator.findAvailibleURLs for new ones, then resends once
 * with retry off. init must run first: it initialises RequestQueueManager and stores the
 * application Context the rotator needs.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlType;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.jni.UrlRotator;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONException;
import org.json.JSONObject;

//  Simplest RequestManager. Helps to send HTTP requests to the API servers

public class RequestManager {
    private final static String TAG = RequestManager.class.getSimpleName();

    /**
     * Set by init and passed to UrlRotator.findAvailibleURLs during retry.
     */
    private Context appContext;

    private static RequestManager instance;

    /**
     * Lazily created singleton; synchronized so concurrent first calls create only one instance.
     */
    public synchronized static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    private RequestManager() {

    }

    /**
     * A URL recognised as one of the rotated service families is replaced by the rotator's current
     * base URL for that family, and anything else is returned unchanged. The replacement keeps
     * only protocol, host and port plus "/api/v1", so any longer path in the input is dropped.
     */
    private String prepareUrl(String url) throws KSException {
        Log.i(TAG, "prepareUrl " + url);

        UrlType urlRotatorType = resolveUrlType(url);
        if (urlRotatorType != UrlType.UNRESOLVED) {
            url = getPreparedUrl(urlRotatorType);
            Log.i(TAG, "preparedUrl " + url);
        }


        return url;
    }

    private boolean hasPrefix(String url, String prefix) {
        return url.startsWith(prefix);
    }

    private UrlType resolveUrlType(String url) {
        UrlType urlRotatorType = UrlType.UNRESOLVED;
        try {
            if (url.equals("https://api.service-one.example/api/v1") || url.equals("https://dev-api.service-one.example/api/v1")
                    || hasPrefix(url, "https://api-vp")
                    || hasPrefix(url, "https://dev-api-vp")
                    || url.equals(UrlRotator.getCurrentUrls().getApiUrl())) {
                urlRotatorType = UrlType.API;
            } else if (url.equals("https://api.service-two.example/api/v1") || url.equals("https://dev-api.service-two.example/api/v1")
                    || hasPrefix(url, "https://api-sx")
                    || hasPrefix(url, "https://dev-api-sx")
                    || url.equals(UrlRotator.getCurrentUrls().getSimplexUrl())) {
                urlRotatorType = UrlType.SIMPLEX;
            } else if (url.equals("https://auth.service-two.example/api/v1") || url.equals("https://dev-auth.service-two.example/api/v1")
                    || hasPrefix(url, "https://auth-sx")
                    || hasPrefix(url, "https://dev-auth-sx")
                    || url.equals(UrlRotator.getCurrentUrls().getAuthUrl())) {
                urlRotatorType = UrlType.AUTH;
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Error while getting UrlRotator type! Url is null." + e.getMessage());
            e.printStackTrace();
        }

        return urlRotatorType;
    }

    /**
     * Goes through buildApiBaseUrl, so the result ends in "/api/v1", unlike getAuthServiceUrl,
     * which uses the "/auth-bvpn/api/v1" path.
     */
    public static String getAuthBaseUrl() throws KSException {
        return buildApiBaseUrl(UrlRotator.getCurrentUrls().getAuthUrl());
    }

    @Nullable
    private static String buildApiBaseUrl(String link) throws KSException {
        String url = null;
        try {
            URL u = new URL(link);
            url = (new URL(u.getProtocol(), u.getHost(), u.getPort(), "/api/v1")).toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error while building Url " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1));
        }

        return url;
    }

    public static String getApiBaseUrl() throws KSException {
        return buildApiBaseUrl(UrlRotator.getCurrentUrls().getApiUrl());
    }

    @Nullable
    private static String buildAuthBaseUrl(String link) throws KSException {
        String url = null;
        try {
            URL u = new URL(link);
            url = (new URL(u.getProtocol(), u.getHost(), u.getPort(), "/auth-bvpn/api/v1")).toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error while building Url " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1));
        }

        return url;
    }

    public static String getSimplexBaseUrl() throws KSException {
        return buildApiBaseUrl(UrlRotator.getCurrentUrls().getSimplexUrl());
    }

    public static String getAuthServiceUrl() throws KSException {
        return buildAuthBaseUrl(UrlRotator.getCurrentUrls().getAuthUrl());
    }

    /**
     * Used by prepareUrl: takes the rotator's current URL for the type and reduces it to its base.
     */
    public String getPreparedUrl(UrlType urlRotatorType) throws KSException {
        return buildApiBaseUrl(UrlRotator.getCurrentUrls().getUrlByType(urlRotatorType));
    }

    /**
     * BODY serialises params into a JSON request body. PARAMS returns them from getParams, which
     * Volley's default getBody form-encodes.
     */
    public enum ParamPlacement {
        PARAMS, BODY
    }

    /**
     * Sends a string request to host.
     *
     * @param method        HTTP method
     * @param url           url to be requested
     * @param tag           tag for request - used for logging and as the request queue tag
     * @param params        params to be passed with request
     * @param headers       headers to be passed with request
     * @param paramPlacement parameter to define where to place params - query or body
     * @param listener      listener for response notifications
     * @param errorListener listener for error notifications
     * @param retryEnabled  whether to rotate the url and retry once on error
     */

    public void sendRequest(final int method,
                            final String url,
                            final String tag,
                            final HashMap<String, String> params,
                            final Map<String, String> headers,
                            final ParamPlacement paramPlacement,
                            final Response.Listener<String> listener,
                            final Response.ErrorListener errorListener,
                            final boolean retryEnabled
    ) throws KSException {
        Log.v(TAG, "url = " + url);
        // A KSException here propagates to the caller before anything is queued.
        final String preparedUrl = prepareUrl(url);

        Log.v(TAG, "--------buildKSRequest--------");
        Log.v(TAG, "method = " + method);
        Log.v(TAG, "preparedUrl = " + preparedUrl);
        Log.i(TAG, "tag = " + tag);
        // Both params and headers are dereferenced here, so neither may be null.
        Log.v(TAG, "params : " + LogUtils.prepareJson(params.toString()));
        Log.v(TAG, "headers : " + LogUtils.prepareMap(headers.toString()));
        // Each response is forwarded on a new thread, so the caller's listener runs off the Volley
        // delivery thread and may block.
        Response.Listener<String> listenerTmp = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.v(TAG, "onResponse " + tag);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                }).start();
            }
        };
        // Also runs on a new thread, because the retry path below may block while the rotator
        // searches for URLs.
        Response.ErrorListener errorListenerTmp = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.v(TAG, "onErrorResponse " + tag + "  " + error.toString() + "  " + error.getMessage());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            errorListener.onErrorResponse(error);
                            return;
                        }
                        Log.v(TAG, "onErrorResponse " + error.getMessage());
                        // change url and retry
                        if (retryEnabled) {
                            Log.v(TAG, "try URL rotator");

                            try {
                                Log.v(TAG, "prepared URL " + preparedUrl);
                                // Only URLs in a rotated family are retried; anything resolving to
                                // UNRESOLVED falls through to the error listener.
                                UrlType urlRotatorType = resolveUrlType(preparedUrl);
                                Log.v(TAG, "urlRotatorType " + urlRotatorType);
                                if (urlRotatorType != UrlType.UNRESOLVED) {
                                    boolean isRotated = false;

                                    String newUrl = "";
                                    try {
                                        newUrl = prepareUrl(preparedUrl);
                                    } catch (KSException ksException) {
                                        ksException.printStackTrace();
                                    }

                                    // A different result means the rotator's current URL changed
                                    // after this request was sent, so no new search is needed.
                                    // Otherwise findAvailibleURLs, given the stored application
                                    // Context, reports whether it found other URLs.
                                    if (!newUrl.equals(preparedUrl)) {
                                        isRotated = true;
                                        Log.v(TAG, "Rotator already generated new URL, we will use it");
                                    } else {
                                        isRotated = UrlRotator.findAvailibleURLs(appContext);
                                    }

                                    Log.v(TAG, "isRotated " + isRotated);
                                    if (isRotated) {
                                        try {
                                            // Resends with retryEnabled false, so each call
                                            // retries at most once. sendRequest re-prepares
                                            // preparedUrl into the rotator's new base URL. The
                                            // retry's outcome goes straight to the original
                                            // listeners, and the return keeps the first error from
                                            // being reported as well.
                                            sendRequest(method, preparedUrl, tag, params, headers, paramPlacement, listener, errorListener, false);
                                            return;
                                        } catch (KSException ksException) {
                                            ksException.printStackTrace();
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached when retry is off, the URL is unrecognised, rotation found
                        // nothing, or resending threw.
                        Log.v(TAG, "return error " + error.getMessage());
                        errorListener.onErrorResponse(error);
                    }
                }).start();
            }
        };
        StringRequest stringRequest;
        if (paramPlacement == ParamPlacement.BODY) {
            // getBody builds a JSON object with each param as a string value; a key whose put
            // throws JSONException is skipped. getBytes() uses the platform default charset.
            stringRequest = new StringRequest(method, preparedUrl, listenerTmp, errorListenerTmp) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    JSONObject jsonObj = new JSONObject();

                    Iterator<String> it = params.keySet().iterator();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        try {
                            jsonObj.put(key, params.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return jsonObj.toString().getBytes();
                }

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    return headers;
                }
            };
        } else {
            stringRequest = new StringRequest(method, preparedUrl, listenerTmp, errorListenerTmp) {
                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    return headers;
                }
            };
        }


        // 10-second timeout with zero Volley retries and no backoff, so the only retry is the
        // rotator path above.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 0.0F));
        // Keeps responses out of RequestQueueManager's disk cache.
        stringRequest.setShouldCache(false);

        // addToRequestQueue appends a random suffix to the tag, so these requests cannot be
        // cancelled by the tag given here.
        RequestQueueManager.getInstance().addToRequestQueue(stringRequest, tag);
    }

    public void init(Context context) {
        RequestQueueManager.getInstance().init(context);
        appContext = context.getApplicationContext();

        // Sets this verifier on the SSLSocketFactory instance returned by getSocketFactory() and,
        // below, as the default for every HttpsURLConnection in the process. Volley's HurlStack
        // opens https URLs through HttpsURLConnection, so the verifier applies to these requests
        // too.
        final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        final DefaultHttpClient client = new DefaultHttpClient();

        final SchemeRegistry registry = new SchemeRegistry();
        final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        final SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        final DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
        // Set verifier
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * Errors reach the callback on a new thread. A successful response whose getBitmap() is null is
     * dropped and never forwarded.
     */
    public void enqueueRequest(String url, final ImageLoader.ImageListener callback, int width, int height) {

        ImageLoader.ImageListener coverCallback = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onErrorResponse(error);
                    }
                }).start();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader calls onResponse immediately with a null bitmap when the
                // image is not cached. Skipping those calls means the callback only sees loaded
                // images, on the thread that delivered them.
                if (response.getBitmap() != null) {
                    callback.onResponse(response, isImmediate);
                }
            }
        };

        // Null until RequestQueueManager.init has run.
        ImageLoader imageLoader = RequestQueueManager.getInstance().getImageLoader();
        imageLoader.get(url, coverCallback, width, height);
    }

    /**
     * Cancels every request in the shared queue, including requests other callers added.
     */
    public void cancelAll() {
        RequestQueueManager.getInstance().cancelAll();
    }
}
