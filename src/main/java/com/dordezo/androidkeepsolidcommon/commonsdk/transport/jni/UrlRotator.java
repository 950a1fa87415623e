package com.dordezo.androidkeepsolidcommon.commonsdk.transport.jni;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlType;

/**
 * The backend address of every service family comes from one setting, the system property
 * "backend.url" (default http://127.0.0.1:8480). There is no other address to rotate to.
 */
public class UrlRotator {

    public static final String BACKEND_URL_PROPERTY = "backend.url";
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8480";

    public static Urls getCurrentUrls() {
        return new Urls(System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL));
    }

    /**
     * @return whether another working address set was found; never, with a single address
     */
    public static boolean findAvailibleURLs(Context context) throws InterruptedException {
        return false;
    }

    public static class Urls {
        private final String url;

        Urls(String url) {
            this.url = url;
        }

        public String getApiUrl() {
            return url;
        }

        public String getSimplexUrl() {
            return url;
        }

        public String getAuthUrl() {
            return url;
        }

        public String getUrlByType(UrlType type) {
            return url;
        }
    }
}
