/*
 * Lazily created singleton around one private SharedPreferences file, with typed getters and
 * setters for string, JSON, int, boolean and string-set values. init must supply a Context first,
 * since context and preferences stay null until then. Single-process writes use apply, which
 * returns before the disk write; the multi-process string-set pair reopens the file on each call
 * and writes with commit.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's preferences. Must be init-ed first (calls before that throw NullPointerException). The
 * MultiProcess variants re-read the file, for values shared with the VPN service's process.
 */
public class KSPreferencesManager {

    private static final String PREFERENCES_NAME = "ks_sdk_preferences";

    private static KSPreferencesManager instance;
    private Context context;
    private SharedPreferences preferences;

    public static synchronized KSPreferencesManager getInstance() {
        if (instance == null) {
            instance = new KSPreferencesManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context stops the singleton from holding an Activity for its
        // whole lifetime.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences multiProcessPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
    }

    public String getPreference(String key) {
        return preferences.getString(key, null);
    }

    public void savePreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public JSONObject getJSONPreference(String key) throws JSONException {
        String value = getPreference(key);
        // A missing key gives null, not an empty object; stored text that is not an object throws
        // JSONException.
        return value == null ? null : new JSONObject(value);
    }

    public void saveJSONPreference(String key, JSONObject value) {
        // Null stores a null string, which SharedPreferences treats as removing the key.
        savePreference(key, value == null ? null : value.toString());
    }

    public void clearPreference(String key) {
        preferences.edit().remove(key).apply();
    }

    public int getIntPreference(String key) {
        // A missing key and a stored 0 read the same.
        return preferences.getInt(key, 0);
    }

    public void saveIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanPreference(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * @return a copy of the stored set, or null when none is stored
     */
    public Set<String> getStringSetPreferenceMultiProcess(String key) {
        Set<String> value = multiProcessPreferences().getStringSet(key, null);
        // Copied because the set SharedPreferences returns must not be modified.
        return value == null ? null : new HashSet<>(value);
    }

    public void saveStringSetPreferenceMultiProcess(String key, Set<String> value) {
        // commit writes synchronously, finishing before this method returns.
        multiProcessPreferences().edit().putStringSet(key, value).commit();
    }
}
