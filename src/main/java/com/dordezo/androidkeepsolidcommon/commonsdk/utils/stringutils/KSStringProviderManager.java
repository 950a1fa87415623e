/*
 * Lazily created singleton holding the application's KSStringProvider; init replaces any earlier
 * one, and getStringProvider returns null until init has run.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

public class KSStringProviderManager {

    private static KSStringProviderManager instance;
    private KSStringProvider stringProvider;

    public static synchronized KSStringProviderManager getInstance() {
        if (instance == null) {
            instance = new KSStringProviderManager();
        }
        return instance;
    }

    public void init(KSStringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    public KSStringProvider getStringProvider() {
        return stringProvider;
    }
}
