/*
 * Handles sign-in, registration, password recovery, confirmation emails, team lookup and sign-out
 * through a shared transport. Each blocking method checks its arguments and builds an auth or
 * custom request. It then either parses the JSON reply into entities or returns the transport's
 * success flag. Each Async variant runs the matching blocking method on this instance's
 * single-thread executor. Login, registration, recovery and confirmation requests are sent without
 * the session, team lookup uses it, and sign-out clears it after the logout request.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.account.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.Team;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is an implementation of {@code KSAuthorizer} interface.
 */
public class AuthorizerImpl implements KSAuthorizer {

    private final static String TAG = AuthorizerImpl.class.getSimpleName();

    private KSTransport transport;
    private final KSRequestBuilder requestBuilder;
    /**
     * Single worker thread, so Async calls from one instance run one after another in submission
     * order.
     */
    private CallbackExecutor executor;

    /**
     * transport must be non-null because its request builder is read at once.
     */
    public AuthorizerImpl(KSTransport transport) {
        this.transport = transport;
        requestBuilder = transport.getRequestBuilder();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executor = new CallbackExecutor(executorService);
    }

    @Override
    public Future<KSAccountUserInfo> authorizeAsync(@NonNull final String login, @NonNull final String password,
                                                    @Nullable ResultCallback<KSAccountUserInfo> resultCallback) {
        // The credentials are captured for the worker thread and are validated only when
        // authorizeWithLogin runs there.
        return executor.submit(new Callable<KSAccountUserInfo>() {
            @Override
            public KSAccountUserInfo call() throws Exception {
                return authorizeWithLogin(login, password);
            }
        }, resultCallback);
    }

    @Override
    public KSAccountUserInfo authorizeWithLogin(@NonNull String login, @NonNull String password)
            throws KSException {

        Log.v(TAG, "authorizeWithLogin " + login);

        // A null or empty login or password fails with localized error 302 before anything is
        // sent.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            throw transport.getLocalizedException(302);
        }

        KSRequest request = requestBuilder.buildAuthRequest("login");

        request.putParameterObject("login", login);
        request.putParameterObject("password", password);
        // Sent with the session flag off.
        request.setUseSession(false);

        KSResponse response = transport.sendRequest(request);
        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        KSAccountUserInfo userInfo;

        try {
            JSONObject responseJson = new JSONObject(response.getResponseMessage());
            // A reply without a "userinfo" object throws JSONException, which is rethrown as
            // KSException with code 1000.
            JSONObject userInfoObject = responseJson.getJSONObject("userinfo");
            userInfo = new KSAccountUserInfo(userInfoObject);

        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }

        return userInfo;
    }

    @Override
    public List<Team> getUserTeams() throws KSException {

        Log.v(TAG, "getUserTeams");

        // Team data comes from a custom request that carries the current session.
        KSRequest request = requestBuilder.buildBvpnCustomRequest("bvpn_get_teams_with_servers");
        request.setUseSession(true);

        KSResponse response = transport.sendRequest(request);
        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        List<Team> teams = new ArrayList<>();

        try {

            JSONObject responseJson = new JSONObject(response.getResponseMessage());
            // Each element of "bvpn_user_teams" becomes a Team in server order; an empty array
            // yields an empty list, and a missing one fails the call.
            JSONArray jsonArray = responseJson.getJSONArray("bvpn_user_teams");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                teams.add(new Team(jsonObject));
            }
            return teams;

        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    @Override
    public boolean recoverPassword(@NonNull String login) throws KSException {

        // A null or empty login fails with localized error 302, and no recovery mail request is
        // sent.
        if (TextUtils.isEmpty(login)) {
            throw transport.getLocalizedException(302);
        }

        KSRequest request = requestBuilder.buildAuthRequest("recoveryaccountpasswordmailsend");
        request.putParameterObject("login", login);
        request.setUseSession(false);
        KSResponse response = transport.sendRequest(request);

        // Success is the transport's result flag; the reply body is not parsed.
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> recoverPasswordAsync(@NonNull final String login, @Nullable ResultCallback<Boolean>
            resultCallback) {
        return executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return recoverPassword(login);
            }
        }, resultCallback);
    }

    @Override
    public Future<KSAccountUserInfo> registerAsync(@NonNull final String email, @NonNull final String password,
                                                   final boolean getUpdates, @Nullable ResultCallback<KSAccountUserInfo>
                                                           resultCallback) {
        return executor.submit(new Callable<KSAccountUserInfo>() {
            @Override
            public KSAccountUserInfo call() throws Exception {
                return registerWithLogin(email, password, getUpdates);
            }
        }, resultCallback);
    }

    @Override
    public KSAccountUserInfo registerWithLogin(@NonNull String login, @NonNull String password, boolean getUpdates)
            throws KSException {

        Log.v(TAG, "registerWithLogin " + login);

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            throw transport.getLocalizedException(302);
        }

        KSRequest request = requestBuilder.buildAuthRequest("register");

        request.putParameterObject("login", login);
        request.putParameterObject("password", password);
        // The flag is inverted for the server: getUpdates true sends "0" for
        // do_not_receive_marketing_emails, and false sends "1".
        final String parameterValue = getUpdates ? "0" : "1";
        request.putParameterObject("do_not_receive_marketing_emails", parameterValue);
        // Terms acceptance is sent as "1" on every registration.
        request.putParameterObject("i_agree_terms_and_conditions", "1");
        request.setUseSession(false);

        // The register reply is only logged here, not parsed or checked.
        KSResponse response = transport.sendRequest(request);

        Log.v(TAG, "response = " + LogUtils.prepareJson(response.getResponseMessage()));

        // The returned user info comes from a separate login with the same credentials, so the
        // result depends on that second request succeeding.
        return authorizeWithLogin(login, password);
    }

    @Override
    public boolean resendConfirmationEmailForLogin(@NonNull String login) throws KSException {

        if (TextUtils.isEmpty(login)) {
            // Same 302 check as login, applied before the confirmation mail request is built.
            throw transport.getLocalizedException(302);
        }

        KSRequest request = requestBuilder.buildAuthRequest("confirmaccountmailsend");
        request.putParameterObject("login", login);
        request.setUseSession(false);
        KSResponse response = transport.sendRequest(request);

        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> resendConfirmationEmailForLoginAsync(@NonNull final String login, @Nullable
    ResultCallback<Boolean> resultCallback) {
        return executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return resendConfirmationEmailForLogin(login);
            }
        }, resultCallback);
    }

    @Override
    public boolean signOut() throws KSException {

        // Pending requests are cancelled before the logout request is built and sent.
        transport.cancelAllRequests();
        KSRequest request = requestBuilder.buildAuthRequest("logout");
        KSResponse response;
        try {
            response = transport.sendRequest(request);
        } finally {
            // The local session is cleared only after the logout request returns or fails, so that
            // request is sent while the session still exists.
            transport.cleanSession();
        }

        // If sendRequest throws, the session is still cleared by the finally block and the
        // exception propagates, so no result is returned.
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> signOutAsync(@Nullable ResultCallback<Boolean> resultCallback) {
        // signOut, including the cancellation of pending transport requests, runs on this
        // instance's worker thread.
        return executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return signOut();
            }

        }, resultCallback);
    }
}
