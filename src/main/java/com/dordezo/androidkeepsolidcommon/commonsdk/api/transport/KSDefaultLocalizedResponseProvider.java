/*
 * Turns failed server responses into user-facing messages by looking up the response code in a
 * table of localized strings, through one lazily created shared instance. init must run before the
 * first failed response is localized, because it stores the application context and builds the
 * table that getLocalizedResponse reads. The table is static and filled only once, so its strings
 * are resolved with the context and locale current at the first init call. Successful responses
 * pass through untouched; failed ones have their message replaced in place.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.content.Context;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class KSDefaultLocalizedResponseProvider implements LocalizedResponseProvider {
    private static final String LOG_TAG = KSDefaultLocalizedResponseProvider.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static KSDefaultLocalizedResponseProvider mInstance;
    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * an activity alive.
     */
    private Context mContext;
    /**
     * Maps response codes to display text; stays null until initMap runs, and is shared by every
     * instance.
     */
    static Map<Integer, String> responses;

    private KSDefaultLocalizedResponseProvider() {
    }

    /**
     * Synchronized so that two threads calling it at once cannot each create their own instance.
     */
    public static synchronized KSDefaultLocalizedResponseProvider getInstance() {
        if (mInstance == null) {
            mInstance = new KSDefaultLocalizedResponseProvider();
        }
        return mInstance;
    }

    @Override
    public KSResponse getLocalizedResponse(KSResponse response) {
        if (response == null) {
            // A null response is treated as a fresh default response with code -1, which goes
            // through the same lookup.
            return getLocalizedResponse(new KSDefaultResponse(-1));
        }
        if (response.isResultSuccessful()) {
            return response;
        }
        // Any code missing from the table, or mapped to empty text, falls back to the
        // unknown-error string below.
        String msg = responses.get(response.getResponseCode());

        response.setResponseMessage(TextUtils.isEmpty(msg) ? StringUtils.getStringById(mContext, R.string.VPNU_ERROR_UNKNOWN) : msg);
        return response;
    }

    /**
     * Calling it again updates mContext but leaves an existing table as it is.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        initMap();
    }

    public Map<Integer, String> initMap() {
        // The null check makes the table a one-time build, so later calls return the same map.
        if(responses == null) {
            responses = new HashMap<>();
            responses.put(200, "S_SUCCESS_SERV");
            // For these codes the numeric code is passed as the format argument, so the resource
            // text can show it, for example code 500 fills the general-error string's placeholder
            // with 500.
            responses.put(500,
                    String.format(StringUtils.getStringById(mContext, R.string.S_GENERAL_ERROR), 500));
            responses.put(501,
                    String.format(StringUtils.getStringById(mContext, R.string.S_INVALID_REQUEST_SERV), 501));
            responses.put(502,
                    String.format(StringUtils.getStringById(mContext, R.string.S_INVALID_PARAMS), 502));
            responses.put(505,
                    String.format(StringUtils.getStringById(mContext, R.string.S_INVALID_DB_CONNECTION_SERV), 505));
            responses.put(305,
                    String.format(StringUtils.getStringById(mContext, R.string.S_ENCRYPTYON_FAILURE_SERV), 305));
            responses.put(306,
                    String.format(StringUtils.getStringById(mContext, R.string.S_INVALID_URL_SERV), 306));
            responses.put(343,
                    String.format(StringUtils.getStringById(mContext, R.string.S_INVALID_PURCHASE_SERV), 343));
            // From here on the resource text is stored as is, with no code inserted.
            responses.put(504, StringUtils.getStringById(mContext, R.string.S_INVALID_USERNAME_SERV));
            responses.put(301, StringUtils.getStringById(mContext, R.string.S_ALREADY_CONFIRMED_SERV));
            responses.put(303, StringUtils.getStringById(mContext, R.string.S_LOGIN_ATTEMPTS_EXCEEDED_SERV));
            responses.put(308, StringUtils.getStringById(mContext, R.string.S_TOO_MUCH_REGS));
            responses.put(361, StringUtils.getStringById(mContext, R.string.S_TOO_MUCH_MAIL));
            responses.put(309, StringUtils.getStringById(mContext, R.string.S_TOO_MANY_DEVICES));
            responses.put(310, StringUtils.getStringById(mContext, R.string.S_USER_ALREADY_EXIST));
            responses.put(311, StringUtils.getStringById(mContext, R.string.S_NEED_CONFIRM_EMAIL));
            responses.put(323, StringUtils.getStringById(mContext, R.string.S_ACCOUNT_CANT_BE_USED));
            responses.put(313, StringUtils.getStringById(mContext, R.string.S_USER_BANNED));
            responses.put(314, StringUtils.getStringById(mContext, R.string.S_USER_DELETED));
            responses.put(327, StringUtils.getStringById(mContext, R.string.S_PROFILE_IS_INCORRECT));

            // Codes -1 and upward of 1000 appear to be client-side conditions, sharing the table
            // with server codes.
            responses.put(-1, StringUtils.getStringById(mContext, R.string.VPNU_ERROR_UNKNOWN));
            responses.put(1000, StringUtils.getStringById(mContext, R.string.VPNU_UNEXPECTED_SERVER_RESPONSE));
            responses.put(1500, StringUtils.getStringById(mContext, R.string.VPNU_NOT_SUPPORTED));
            responses.put(302, StringUtils.getStringById(mContext, R.string.VPNU_ERROR_INVALID_CREDENTIALS));
            responses.put(2003, StringUtils.getStringById(mContext, R.string.VPNU_SERVER_ITEM_REGION_EMPTY));
            responses.put(2500, StringUtils.getStringById(mContext, R.string.VPNU_SESSION_DEATH_CANT_RECOVER));
            responses.put(3001, StringUtils.getStringById(mContext, R.string.VPNU_LOGINPASS_EMPTY));
            responses.put(407, StringUtils.getStringById(mContext, R.string.S_VPNU_PROXY_AUTHENTICATION_REQUIRED_CODE));
        }
        return responses;
    }
}
