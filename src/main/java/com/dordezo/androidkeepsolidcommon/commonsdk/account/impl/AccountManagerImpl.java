/*
 * Turns account-related server calls into typed results. Each blocking method builds a request
 * through the transport's request builder, sends it with the shared transport, logs the reply and
 * parses its JSON into entity objects. Each Async variant runs the matching blocking method on
 * this instance's single-thread executor. JSON parse failures are rethrown as a KSException
 * carrying code 1000. Status results get a localized time-left string built from the remaining
 * seconds, and device lists come from joining two server lists on device id and merging their
 * fields.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.account.impl;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountDevice;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountDeviceStatistic;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.DateComponents;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is an implementation of {@code KSAccountManager} interface.
 */
public class AccountManagerImpl implements KSAccountManager {

    private final static String TAG = AccountManagerImpl.class.getSimpleName();

    /**
     * Shared by every request method; it also supplies the Android context whose resources
     * formatTimeLeft uses for its localized strings.
     */
    private KSTransport transport;
    /**
     * Fetched once from the transport in the constructor and reused for every request this
     * instance builds.
     */
    private final KSRequestBuilder requestBuilder;
    /**
     * Wraps a single-thread executor, so the Async methods of one instance run one at a time, in
     * submission order, rather than in parallel.
     */
    private CallbackExecutor executor;

    /**
     * transport must be non-null because its request builder is read at once; each instance
     * creates its own one-thread executor.
     */
    public AccountManagerImpl(KSTransport transport) {
        this.transport = transport;
        requestBuilder = transport.getRequestBuilder();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executor = new CallbackExecutor(executorService);

    }

    /**
     * Maps the remaining seconds to a localized label. -1 gives the unknown string, and zero or
     * any other non-positive value gives the suspended string. Positive values are split by
     * DateComponents and shown as the largest nonzero unit plus its remainder, followed by the
     * VPN-left label. For example, 2 years with a 3-month remainder becomes "2 <year> 3 <months>
     * <vpn left>". Spans over 50 years show the infinite-plan string with no VPN-left label.
     */
    private String formatTimeLeft(KSAccountStatus accountStatus) {

        long secondsLeft = accountStatus.getSecondsLeft();
        boolean showVpnLeft = false;
        // Resources come from the transport's context, so every label follows that context's
        // current locale.
        Resources res = transport.getContext().getResources();
        String remainingDetails;

        // -1 acts as a sentinel for an unknown time, not as an expired account; it skips both the
        // duration and the suspended branches.
        if (secondsLeft != -1) {
            if (secondsLeft > 0)
            {
                DateComponents dateComponents = new DateComponents(secondsLeft);

                if (dateComponents.years() > 0) {
                    if (dateComponents.years() > 50) {
                        remainingDetails = res.getString(R.string.S_INIFINITE_PLAN);
                    } else {
                        // With a nonzero month remainder the label reads years plus months;
                        // otherwise it falls back to years plus the day remainder from
                        // monthsDayPart.
                        if (dateComponents.yearMonthPart() > 0) {
                            String monthsStr = res.getString(R.string.S_MONTHS);
                            remainingDetails = String.format("%d %s %d %s", dateComponents.years(), res.getString(R.string.S_YEAR), dateComponents.yearMonthPart(), monthsStr);
                        } else {
                            String daysStr = res.getString(R.string.S_DAYS);
                            remainingDetails = String.format("%d %s %d %s", dateComponents.years(), res.getString(R.string.S_YEAR), dateComponents.monthsDayPart(), daysStr);
                        }
                        showVpnLeft = true;
                    }
                } else if (dateComponents.months() > 0) {
                    String daysStr = res.getString(R.string.S_DAYS);
                    remainingDetails = String.format("%d %s %d %s", dateComponents.months(), res.getString(R.string.S_MONTHS), dateComponents.monthsDayPart(), daysStr);
                    showVpnLeft = true;
                } else if (dateComponents.days() > 0) {
                    String hoursStr = res.getString(R.string.S_HOURS);
                    remainingDetails = String.format("%d %s %d %s", dateComponents.days(), res.getString(R.string.S_DAYS), dateComponents.daysHourPart(), hoursStr);
                    showVpnLeft = true;
                } else if (dateComponents.hours() > 0) {
                    String minutesStr = res.getString(R.string.S_MINUTES);
                    String hoursStr = res.getString(R.string.S_HOURS);
                    remainingDetails = String.format("%d %s %d %s", dateComponents.hours(), hoursStr, dateComponents.hourMinutePart(), minutesStr);
                    showVpnLeft = true;
                } else if (dateComponents.minutes() > 0) {
                    String minutesStr = res.getString(R.string.S_MINUTES);
                    remainingDetails = String.format("%d %s", dateComponents.hourMinutePart(), minutesStr);
                    showVpnLeft = true;
                } else {
                    remainingDetails = res.getString(R.string.S_SUSPENDED);
                }
                Log.d(TAG, "remainingDetails = " + remainingDetails);
            } else {
                remainingDetails = res.getString(R.string.S_SUSPENDED);
            }
            // Only the duration branches set showVpnLeft, so unknown, suspended and infinite-plan
            // strings are returned without the VPN-left label.
            if (showVpnLeft) {
                // Locale.equals needs the language and the country to match, so only zh-CN puts
                // the VPN-left label before the duration; every other locale appends it after.
                if (res.getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) { // check for Chinese locale
                    remainingDetails = res.getString(R.string.S_VPN_LEFT) + " " + remainingDetails;
                } else {
                    remainingDetails = remainingDetails + " " + res.getString(R.string.S_VPN_LEFT);
                }
            }
        } else {
            remainingDetails = res.getString(R.string.S_ANY_UNKNOWN);
        }
        return remainingDetails;
    }
    // Copies every entry of source into target, merging nested objects recursively.
    private static JSONObject mergeJson(JSONObject source, JSONObject target) throws JSONException {
        // The target object is modified in place and also returned; source is only read.
        JSONArray names = source.names();
        for (int i = 0; i < names.length(); i++) {
            String name = (String) names.get(i);
            Object value = source.get(name);
            // A key the target lacks, or any non-object value, overwrites the target entry, so the
            // source value wins on a clash. For example, source name "y" replaces target name "x".
            if (!target.has(name) || !(value instanceof JSONObject)) {
                target.put(name, value);
            } else {
                // Recursion happens only when the source value is an object and the key exists in
                // target. If the target value under that key is not an object, getJSONObject
                // throws JSONException, which the callers turn into a KSException.
                mergeJson(((JSONObject) value), target.getJSONObject(name));
            }
        }

        return target;
    }
    @Override
    public boolean changeUserName(String firstName, String lastName) throws KSException {

        Log.v(TAG, "changeUserFirstLastName");

        // Sent as an auth request that carries the current session, with both name parts as
        // separate parameters.
        KSRequest request = requestBuilder.buildAuthRequest("changeuserflname");
        request.setUseSession(true);

        request.putParameterObject("firstname", firstName);
        request.putParameterObject("lastname", lastName);

        KSResponse response = transport.sendRequest(request);
        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        // The result is the transport's success flag; the reply body is only logged, never parsed.
        return response.isResultSuccessful();
    }

    @Override
    public List<KSAccountDevice> getDevices() throws KSException {

        Log.v(TAG, "getDevices");

        // Device data comes from two endpoints: the auth user-device list and the API VPN-device
        // list.
        KSRequest requestUserDevices = requestBuilder.buildAuthRequest("userdevicelist");

        KSRequest requestVpnDevices = requestBuilder.buildAPIRequest("vpn_devices_list");

        // The two requests go out one after the other on the calling thread; if the first
        // sendRequest throws, the second is never sent.
        KSResponse responseUserDevices = transport.sendRequest(requestUserDevices);
        KSResponse responseVpnDevices = transport.sendRequest(requestVpnDevices);

        Log.v(TAG, "responseUserDevices = " + LogUtils.prepareJson(responseUserDevices.getResponseMessage()));
        Log.v(TAG, "responseVpnDevices = " + LogUtils.prepareJson(responseVpnDevices.getResponseMessage()));

        try {
            JSONObject jsonObjectUserDevices = new JSONObject(responseUserDevices.getResponseMessage());
            // Both bodies are parsed before either list is read, and a missing "devices" array in
            // either reply fails the whole call.
            JSONObject jsonObjectVpnDevices = new JSONObject(responseVpnDevices.getResponseMessage());
            JSONArray jsonArrayUserDevices = jsonObjectUserDevices.getJSONArray("devices");
            JSONArray jsonArrayVpnDevices = jsonObjectVpnDevices.getJSONArray("devices");

            List<KSAccountDevice> accountDeviceList = new ArrayList<>();

            // Works as an inner join on id. Each user device is compared with every VPN device,
            // matching "uuid" against "deviceid" with case ignored, e.g. "ab" matches "AB".
            // Devices found in only one list are dropped, and a user device matching two VPN
            // entries is added twice.
            for (int i = 0; i < jsonArrayUserDevices.length(); i++) {
                for (int j = 0; j < jsonArrayVpnDevices.length(); j++) {
                    JSONObject jsonObjectUserDevice = jsonArrayUserDevices.getJSONObject(i);
                    JSONObject jsonObjectVpnDevice = jsonArrayVpnDevices.getJSONObject(j);
                    if (jsonObjectUserDevice.getString("uuid").toUpperCase().equals(jsonObjectVpnDevice.getString("deviceid").toUpperCase()))
                    {
                        // VPN fields are merged into the parsed user-device object itself, so VPN
                        // values win on key clashes and that object is changed before it is
                        // wrapped.
                        JSONObject mergedDevice = mergeJson(jsonObjectVpnDevice, jsonObjectUserDevice);
                        accountDeviceList.add(new KSAccountDevice(mergedDevice));
                    }
                }
            }

            return accountDeviceList;

        } catch (JSONException e) {
            // Any missing key or malformed body ends here, including a merge clash between object
            // and non-object values, and is rethrown as KSException with code 1000.
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }

    }

    @Override
    public Future<List<KSAccountDevice>> getDevicesAsync(@Nullable final ResultCallback<List<KSAccountDevice>> resultCallback) {
        // Runs getDevices on the instance's worker thread; the Callable and the possibly null
        // callback are handed to CallbackExecutor together.
        return executor.submit(new Callable<List<KSAccountDevice>>() {
            @Override
            public List<KSAccountDevice> call() throws Exception {
                return getDevices();
            }
        }, resultCallback);
    }

    @Override
    public List<KSAccountDeviceStatistic> getStatisticsForDevice(@NonNull KSAccountDevice device)
            throws KSException {

        // The @NonNull annotation is not enforced, so a null device or an empty identifier is
        // checked here and rejected with localized error 502 before any request is sent.
        if (device == null || TextUtils.isEmpty(device.getIdentifier())) {
            throw transport.getLocalizedException(502);
        }
        // The history request is keyed only by the device identifier.
        KSRequest request = requestBuilder.buildAPIRequest("vpn_session_history_by_device");
        request.putParameterObject("deviceid", device.getIdentifier());

        KSResponse response = transport.sendRequest(request);

        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            JSONArray sessionArray = jsonObject.getJSONArray("sessions");

            List<KSAccountDeviceStatistic> sessionsHistoryList = new ArrayList<>();
            // Entries keep the server's order; an empty "sessions" array yields an empty list,
            // while a missing one throws JSONException.
            for (int i = 0, length = sessionArray.length(); i < length; i++) {
                JSONObject jsonObjectStatistics = sessionArray.getJSONObject(i);
                KSAccountDeviceStatistic deviceStatistic = new KSAccountDeviceStatistic(jsonObjectStatistics);
                sessionsHistoryList.add(deviceStatistic);
            }
            return sessionsHistoryList;
        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    @Override
    public Future<List<KSAccountDeviceStatistic>> getStatisticsForDeviceAsync(@NonNull final KSAccountDevice
                                                                                        device, @Nullable final ResultCallback<List<KSAccountDeviceStatistic>> resultCallback) {
        // device is validated only when the worker thread runs getStatisticsForDevice, so a bad
        // device shows up as a failed task rather than as an immediate throw.
        return executor.submit(new Callable<List<KSAccountDeviceStatistic>>() {
            @Override
            public List<KSAccountDeviceStatistic> call() throws Exception {
                return getStatisticsForDevice(device);
            }
        }, resultCallback);
    }

    @Override
    public KSAccountStatus getStatus() throws KSException {

        Log.v(TAG, "checkServiceStatus");

        // Uses the full status endpoint; the account fields are read from the nested "data" object
        // of the reply.
        KSRequest request = requestBuilder.buildAPIRequest("account_status_v2_full");

        KSResponse response = transport.sendRequest(request);
        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        try {

            JSONObject responseJson = new JSONObject(response.getResponseMessage());
            JSONObject data = responseJson.getJSONObject("data");

            KSAccountStatus accountStatus = new KSAccountStatus(data);
            // The time-left string is set after the entity is built, because formatTimeLeft reads
            // the seconds left from that entity.
            accountStatus.setTimeLeftString(formatTimeLeft(accountStatus));

            return accountStatus;


        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }

    }

    @Override
    public Future<KSAccountStatus> getStatusAsync(@Nullable final ResultCallback<KSAccountStatus> resultCallback) {
        // getStatus, including its resource-based formatting, runs on the worker thread rather
        // than the caller's thread.
        return executor.submit(new Callable<KSAccountStatus>() {
            @Override
            public KSAccountStatus call() throws Exception {
                return getStatus();
            }
        }, resultCallback);
    }

    @Override
    public KSAccountUserInfo getUserInfo() throws KSException {

        Log.v(TAG, "getUserInfo");

        // An auth request whose reply holds the user fields under the "userinfo" key.
        KSRequest request = requestBuilder.buildAuthRequest("userinfo");

        KSResponse response = transport.sendRequest(request);
        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        try {

            JSONObject responseJson = new JSONObject(response.getResponseMessage());
            JSONObject userInfo = responseJson.getJSONObject("userinfo");
            return new KSAccountUserInfo(userInfo);

        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    @Override
    public Future<KSAccountUserInfo> getUserInfoAsync(@Nullable final ResultCallback<KSAccountUserInfo> resultCallback) {
        return executor.submit(new Callable<KSAccountUserInfo>() {
            @Override
            public KSAccountUserInfo call() throws Exception {
                return getUserInfo();
            }
        }, resultCallback);
    }
}
