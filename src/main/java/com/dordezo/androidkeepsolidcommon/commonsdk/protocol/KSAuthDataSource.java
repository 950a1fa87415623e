/*
 * Keeps the signed-in account's login, password and session id and stores them as one JSON object
 * under a single preference key, so a later process start can rebuild them. getInstance reads that
 * object back and pairs it with the transport's request builder; saveInstance writes the current
 * fields. buildUpdateSessionRequest makes a session-free login request from the stored
 * credentials. KSPreferencesManager must be initialized before either static method runs.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The credentials and session of the signed-in account; renews the session by signing in again.
 */
class KSAuthDataSource {

    private static final String PREFERENCE_KEY = "KS_AUTH_DATA";

    private final KSRequestBuilder requestBuilder;
    private String login;
    private String password;
    private String sessionID;
    private KSAuthDelegate authDelegate;

    KSAuthDataSource(KSRequestBuilder requestBuilder, String login, String password) {
        this.requestBuilder = requestBuilder;
        this.login = login;
        this.password = password;
    }

    /**
     * The persisted auth data, or null when none was saved.
     */
    static KSAuthDataSource getInstance() {
        try {
            // Null when the key was never saved or was cleared; stored text that is not valid JSON
            // throws and ends in the catch, which also gives null.
            JSONObject json = KSPreferencesManager.getInstance().getJSONPreference(PREFERENCE_KEY);
            if (json == null) {
                return null;
            }
            KSAuthDataSource dataSource = new KSAuthDataSource(KSDefaultRequestTransport.getInstance().getRequestBuilder(),
                    json.optString("login", null), json.optString("password", null));
            dataSource.setSessionID(json.optString("session", null));
            return dataSource;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void saveInstance(KSAuthDataSource dataSource) {
        try {
            JSONObject json = new JSONObject();
            json.put("login", dataSource.login);
            json.put("password", dataSource.password);
            // A null session drops the key from the object, and getInstance's optString then reads
            // it back as null, so the round trip keeps null.
            json.put("session", dataSource.sessionID);
            KSPreferencesManager.getInstance().saveJSONPreference(PREFERENCE_KEY, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setLogin(String login) {
        this.login = login;
    }

    void setPassword(String password) {
        this.password = password;
    }

    String getSessionID() {
        return sessionID;
    }

    void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    void setAuthDelegate(KSAuthDelegate authDelegate) {
        this.authDelegate = authDelegate;
    }

    /**
     * A login with the stored credentials; its reply carries the new session.
     */
    KSRequest buildUpdateSessionRequest() {
        KSRequest request = requestBuilder.buildAuthRequest("login");
        request.putParameterObject("login", login);
        request.putParameterObject("password", password);
        // The login itself must not carry a session: it is the call that obtains a fresh one, so
        // it cannot depend on the session it replaces.
        request.setUseSession(false);
        return request;
    }
}
