/*
 * Lazily created singleton that init fills from a Context: the device id is read from its own
 * preferences file or, on first run, generated as a random UUID and stored, so later launches
 * reuse it. The app version comes from the package info. Before init, getDeviceId and
 * getAppVersion return null; the model and OS release are read from Build on each call.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Device and application information sent with every request: a device id made once and kept,
 * the device model, the OS version and the app version.
 */
public class SXDevAppInfoManager {

    private static final String PREFERENCES_NAME = "ks_sdk_device";
    private static final String DEVICE_ID_KEY = "device_uuid";

    private static SXDevAppInfoManager instance;
    private String deviceId;
    private String appVersion;

    public static synchronized SXDevAppInfoManager getInstance() {
        if (instance == null) {
            instance = new SXDevAppInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        deviceId = preferences.getString(DEVICE_ID_KEY, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails the version becomes an empty string instead of staying null.
            appVersion = "";
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
