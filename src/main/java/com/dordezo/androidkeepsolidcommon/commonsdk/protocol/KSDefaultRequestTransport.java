/*
 * Turns Volley's asynchronous callbacks into blocking calls: sendRequest and sendImageRequest
 * check the request, resolve its URL, enqueue it through RequestManager and then wait on a
 * semaphore until a handler callback stores a KSResponse and releases it. Successful string
 * replies go through prepareServerResponse, which reads a result code from the JSON body. On 200
 * it stores the session and credentials in authDataSource and strips session fields from the body;
 * on 503 it refreshes the session and resends; on other codes it swaps in the server's error text.
 * Failed responses pass through the optional LocalizedResponseProvider before being thrown as
 * KSException, and all calls share one singleton's auth state.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.RequestManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSDefaultRequestTransport implements KSTransport {

    /**
     * Key under which the stored session ID is added to requests whose isUseSession is true.
     */
    private static final String SESSION_PARAMETER = "session";


    private Context context;
    /**
     * Holds login, password and session ID; null means no session, which makes every session
     * request fail with 3001. It is replaced or filled by prepareServerResponse on a 200 reply
     * carrying a session, and cleared by init and cleanSession.
     */
    private KSAuthDataSource authDataSource;
    private KSRequestBuilder requestBuilder;
    private LocalizedResponseProvider localizedResponseProvider;
    /**
     * When true, a login reply with a session also persists the auth data through
     * KSAuthDataSource.saveInstance.
     */
    private boolean saveCredentialsEnabled;

    static final String LOG_TAG = "KSDefaultRequestTransport";

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still produce
     * a single instance.
     */
    private static KSDefaultRequestTransport mInstance = null;

    private KSDefaultRequestTransport() {
    }

    //region init

    public static synchronized KSDefaultRequestTransport getInstance() {
        if (null == mInstance) {
            mInstance = new KSDefaultRequestTransport();
        }
        return mInstance;
    }

    /**
     * Resets auth state, the saving flag and the localization provider, but keeps requestBuilder;
     * calling it again drops any current session.
     */
    public void init(Context context) {
        this.context = context;
        this.authDataSource = null;
        this.saveCredentialsEnabled = false;
        this.localizedResponseProvider = null;
        RequestManager.getInstance().init(context);
    }

    //endregion

    private LocalizedResponseProvider getLocalizedResponseProvider() {
        return localizedResponseProvider;
    }

    @Override
    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    public void setRequestBuilder(KSRequestBuilder builder) {
        this.requestBuilder = builder;
    }


    @Override
    public void setAuthDelegate(@Nullable KSAuthDelegate authDelegate) {
        // Has no effect while no auth data source exists, and a source created later in
        // prepareServerResponse is not given this delegate here.
        if (authDataSource != null) {
            authDataSource.setAuthDelegate(authDelegate);
        }
    }

    @Override
    public void setLocalizedResponseProvider(@Nullable LocalizedResponseProvider localizedResponseProvider) {
        this.localizedResponseProvider = localizedResponseProvider;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public KSException getLocalizedException(int code) {
        // Builds a response carrying only the code and runs it through localization, e.g. code
        // 3001 when sendRequest finds no session.
        return new KSException(localizeRequestError(new KSDefaultResponse(code)));
    }

    private boolean isSaveCredentialsEnabled() {
        return saveCredentialsEnabled;
    }

    /**
     * Enabling also loads the persisted auth instance if none is held; disabling leaves the
     * current source in place.
     */
    private void setSaveCredentialsEnabled(boolean saveCredentialsEnabled) {
        this.saveCredentialsEnabled = saveCredentialsEnabled;
        if (saveCredentialsEnabled && authDataSource == null){
            authDataSource = KSAuthDataSource.getInstance();
        }
    }

    @Override
    public void cleanSession() {
        // Only drops the reference; requests that need a session then fail with 3001 until a new
        // login reply arrives.
        this.authDataSource = null;
    }

    @Override
    public void cancelAllRequests() {
        RequestManager.getInstance().cancelAll();
    }

    /**
     * Method for getting full url by endpoint type
     *
     * @param request - request
     * @return full url
     */
    private String getURLString(KSDefaultRequest request) throws KSException {
        // The endpoint type picks a RequestManager base URL, and custom endpoints use the
        // request's own URL. A null result, from a type outside the switch or a missing URL,
        // becomes a KSException with code -1.
        Log.v(LOG_TAG, "getURLString " + request.getEndpointType().toString());
        String url = null;
        switch (request.getEndpointType()) {
            case VPNURequestEndpointTypeDordeZoAPI:
                url = RequestManager.getSimplexBaseUrl();
                break;

            case VPNURequestEndpointTypeDordeZoAuth:
                url = RequestManager.getAuthBaseUrl();
                break;

            case VPNURequestEndpointTypeServiceAPI:
                url = RequestManager.getApiBaseUrl();
                break;

            case BVPNURequestEndpointTypeAPI:
                url = RequestManager.getAuthServiceUrl();
                break;

            case VPNURequestEndpointTypeCustom:
                url = request.getCustomUrl();
                break;
        }

        if (url == null) {
            Log.e(LOG_TAG, "can not recognize endpoint type!");
            throw new KSException(new KSDefaultResponse(-1));
        }

        return url;
    }

    final KSResponse localizeRequestError(KSResponse response) {
        LocalizedResponseProvider localizedResponseProvider = getLocalizedResponseProvider();

        // Applied only to failed responses; without a provider the response is returned unchanged.
        return localizedResponseProvider != null
                ? localizedResponseProvider.getLocalizedResponse(response)
                : response;
    }

    @Override
    public KSImageResponse sendImageRequest(@NonNull KSImageRequest request) throws KSException {

        KSResponse responseInternal;
        // The one permit is taken before enqueuing so that the second acquire blocks until the
        // handler releases it; the release/acquire pair also makes the handler's stored response
        // visible to this thread.
        final Semaphore semaphore = new Semaphore(1);

        try {
            // This exception is caught below and turned into a code -1 response, so the caller
            // always gets a KSException instead.
            if (!request.isValidRequest()) {
                throw new IllegalArgumentException("Request must contain url");
            }

            String url = request.getUrl();
            int maxWidth = request.getMaxWidth();
            int maxHeight = request.getMaxHeight();

            Log.v(LOG_TAG, "sendImageRequest = " + url);
            Log.v(LOG_TAG, "maxWidth : " + maxWidth);
            Log.v(LOG_TAG, "maxHeight : " + maxHeight);

            semaphore.acquire();

            ImageResponseHandler imageResponseHandler = new ImageResponseHandler() {
                @Override
                public void onResponseReceived() {
                    Log.v(LOG_TAG, "onResponseReceived");
                    // Failed image responses are localized before the waiting thread reads them.
                    setResponse(isSuccessful() ? getResponse() : localizeRequestError(getResponse()));
                    semaphore.release();
                }

            };

            RequestManager.getInstance().enqueueRequest(url, imageResponseHandler, maxWidth, maxHeight);
            // blocks until the handler releases the semaphore
            semaphore.acquire();

            responseInternal = imageResponseHandler.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Unknown error while processing VPNURequest" + e.getMessage());
            responseInternal = e instanceof KSException
                    ? ((KSException) e).getResponse()
                    : new KSDefaultResponse(e, -1);
        }

        // A successful response of any type other than KSDefaultImageResponse is thrown as well.
        if (responseInternal.isResultSuccessful() && responseInternal instanceof KSDefaultImageResponse) {
            return (KSDefaultImageResponse) responseInternal;
        } else {
            throw new KSException(responseInternal);
        }
    }

    @Override
    public KSResponse sendRequest(@NonNull KSRequest request) throws KSException {

        KSResponse responseInternal;

        try {
            // Only requests made by the request builder are accepted, because the clone and
            // parameter methods used below belong to KSDefaultRequest.
            if (!(request instanceof KSDefaultRequest)) {
                throw new IllegalArgumentException("Request must be generated by Request Builder!");
            }

            // Every later step uses this clone, including the copy passed to prepareServerResponse
            // and resent there after a 503.
            final KSDefaultRequest defaultRequest = ((KSDefaultRequest) request).clone();
            if (!defaultRequest.isValidRequest()) {
                throw new IllegalArgumentException("Request must contain endpoint type and action!");
            }

            Log.v(LOG_TAG, "sendRequest " + defaultRequest.getEndpointType());

            if (defaultRequest.isUseSession()) {
                // A missing or empty session ID throws the localized 3001 exception, which the
                // catch below turns back into that response.
                if (authDataSource == null || TextUtils.isEmpty(authDataSource.getSessionID())) {
                    throw getLocalizedException(3001);
                } else {
                    Log.v(LOG_TAG, "put session");
                    defaultRequest.putParameterObject(SESSION_PARAMETER, authDataSource.getSessionID());
                }
            }

            int method = defaultRequest.getRequestMethod().value();
            String url = getURLString(defaultRequest);

            HashMap<String, String> params = defaultRequest.getParams();
            HashMap<String, String> headerParams = defaultRequest.getHeaders();
            String tag = defaultRequest.getTag();

            // Catches the empty-string case that getURLString lets through, e.g. a custom URL of
            // "".
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("Endpoint type was not recognized!");
            }

            Log.v(LOG_TAG, "method = " + method);
            Log.v(LOG_TAG, "url = " + url);
            Log.v(LOG_TAG, "tag = " + tag);
            Log.v(LOG_TAG, "params : " + LogUtils.prepareJson(params.toString()));
            Log.v(LOG_TAG, "headerParams : " + LogUtils.prepareJson(headerParams.toString()));

            final Semaphore semaphore = new Semaphore(1);
            // Same blocking pattern as in sendImageRequest: the permit is taken now and the second
            // acquire waits for onResponseReceived.
            semaphore.acquire();
            StringResponseHandler stringResponseHandler = new StringResponseHandler() {

                @Override
                public void onResponseReceived() {
                    Log.v(LOG_TAG, "onResponseReceived");
                    // prepareServerResponse can turn an HTTP success into a failure (for example a
                    // server code in the JSON), so success is checked again on its result before
                    // localizing.
                    KSResponse response = isSuccessful()
                            ? prepareServerResponse(defaultRequest, getResponse())
                            : getResponse();

                    if (!response.isResultSuccessful()) {
                        response = localizeRequestError(response);
                    }

                    setResponse(response);
                    semaphore.release();
                }

            };

            // Custom endpoints get their parameters placed as PARAMS; every other endpoint type
            // uses BODY.
            RequestManager.ParamPlacement paramPlacement = defaultRequest.getEndpointType() == KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeCustom
                    ? RequestManager.ParamPlacement.PARAMS :
                    RequestManager.ParamPlacement.BODY;

            // The same handler serves as both success and error listener, so either callback
            // releases the semaphore.
            RequestManager.getInstance().sendRequest(method, url, tag, params, headerParams, paramPlacement, stringResponseHandler, stringResponseHandler, true);

            // blocks until the handler releases the semaphore
            semaphore.acquire();
            responseInternal = stringResponseHandler.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Unknown error while processing VPNURequest" + e.getMessage());
            responseInternal = e instanceof KSException
                    ? ((KSException) e).getResponse()
                    : new KSDefaultResponse(e, -1);
        }

        // Failures, including ones built in the catch above, reach the caller only as a thrown
        // KSException.
        if (responseInternal.isResultSuccessful()) {
            return responseInternal;
        } else {
            throw new KSException(responseInternal);
        }
    }

    //Parse response from server, save session and remove session info from response message
    final KSResponse prepareServerResponse(KSDefaultRequest performedRequest, KSResponse response) {

        // The body must parse as a JSON object; a non-JSON body falls into the catch and yields
        // code 1000.
        try {
            JSONObject responseJSON = new JSONObject(response.getResponseMessage());
            int resultCode = getRespCode(responseJSON, response);

            switch (resultCode) {
                case 200: {
                    // Login and password are taken from the sent request's "login" and "password"
                    // parameters, so a session reply to a request without them stores null
                    // credentials.
                    if (responseJSON.has("session")) {
                        String session = responseJSON.getString("session");
                        String email = performedRequest.getParameterObject("login");
                        String password = performedRequest.getParameterObject("password");

                        if (authDataSource != null) {
                            authDataSource.setLogin(email);
                            authDataSource.setPassword(password);
                        } else {
                            // The new source is built with the current requestBuilder, which
                            // buildUpdateSessionRequest can later use for refreshes.
                            authDataSource = new KSAuthDataSource(requestBuilder, email, password);
                        }

                        authDataSource.setSessionID(session);

                        if (isSaveCredentialsEnabled()) {
                            KSAuthDataSource.saveInstance(authDataSource);
                        }

                        // Session-related fields are removed before the body is handed back, so
                        // callers only see them through authDataSource.
                        responseJSON.remove("session");
                        responseJSON.remove("ws_session");
                        responseJSON.remove("ssi_saved_native_pass");
                        responseJSON.remove("cryptokeys");
                        responseJSON.remove("eventsession");

                        response.setResponseMessage(responseJSON.toString());
                    } else {
                        // Re-serialising keeps the message in the same form as the session branch,
                        // even though nothing was removed.
                        response.setResponseMessage(responseJSON.toString());
                    }
                    break;
                }
                // Refreshes the session by sending the auth source's update request through
                // sendRequest, then resends the original request if that succeeds. A failed
                // refresh, or no auth source, gives code 2500. A KSException from either send
                // returns its own response, and a resend that gets 503 again repeats this branch.
                case 503: {
                    // refresh the session, then repeat the request
                    try {
                        if (authDataSource != null) {
                            KSRequest request = authDataSource.buildUpdateSessionRequest();
                            KSResponse resp = sendRequest(request);

                            if (resp.isResultSuccessful()) {
                                return sendRequest(performedRequest);
                            } else {
                                return new KSDefaultResponse(2500);
                            }
                        } else {
                            return new KSDefaultResponse(2500);
                        }
                    } catch (KSException e) {
                        return e.getResponse();
                    }
                }
                default: {
                    // Example: {"response":401,"error":"bad"} gives code 401 and message "bad",
                    // and the body itself is replaced by that text.
                    response.setResponseCode(resultCode);
                    String errorMessageFromServer = parseErrorResponseFromServer(responseJSON);
                    response.setResponseMessage(errorMessageFromServer);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "KS_ERROR_UNEXPECTED_SERVER_RESPONSE!");
            return new KSDefaultResponse(e, 1000);
        }

        return response;
    }

    private int getRespCode(JSONObject responseJSON, KSResponse response) {
        // -1 is returned when no known layout matches or parsing fails, and it then takes the
        // default branch of prepareServerResponse.
        int code = -1;
        try {
            String resultCodeKey;

            // Both the "response" key and the "responce" spelling are accepted as the result code
            // field.
            if (responseJSON.has("response")) {
                resultCodeKey = "response";
            } else if (responseJSON.has("responce")) {
                resultCodeKey = "responce";
            } else {
                // For an errors/meta body the first error's code is used, e.g.
                // {"errors":[{"code":4001}],"meta":{}} gives 4001. An empty errors array falls
                // back to the response's own code, and a first error without "code" leaves -1.
                if (responseJSON.has("errors") && responseJSON.has("meta")) {
                    JSONArray array = responseJSON.getJSONArray("errors");
                    if (array.length() > 0) {
                        JSONObject errorObject = array.getJSONObject(0);
                        if (errorObject.has("code")) {
                            code = errorObject.getInt("code");
                        }
                    } else {
                        code = response.getResponseCode();
                    }
                }
                return code;
            }

            code = responseJSON.getInt(resultCodeKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Returns the first error's short_desc for errors/meta bodies, or null if it has none;
     * otherwise it returns "error" or an empty string when that key is absent.
     */
    private String parseErrorResponseFromServer(JSONObject responseJSON) {
        String errorMessageFromServer = null;

        try {
            if (responseJSON.has("errors") && responseJSON.has("meta")) {
                JSONArray array = responseJSON.getJSONArray("errors");
                if (array.length() > 0) {
                    JSONObject errorObject = array.getJSONObject(0);
                    if (errorObject.has("short_desc")) {
                        errorMessageFromServer = errorObject.getString("short_desc");
                    }
                }
            } else {
                errorMessageFromServer = responseJSON.has("error") ? responseJSON.getString("error") : "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessageFromServer;
    }

    /**
     * Image listener that records the outcome as a KSResponse and hands control to
     * onResponseReceived, which sendImageRequest overrides to release its semaphore.
     */
    abstract class ImageResponseHandler implements ImageLoader.ImageListener {

        private KSResponse response;

        public abstract void onResponseReceived();

        public void setResponse(KSResponse response) {
            this.response = response;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Every onResponse call, immediate or not, wraps the container's bitmap with code 200
            // and finishes the wait.
            this.response = new KSDefaultImageResponse(200, response.getBitmap());
            onResponseReceived();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // With a network response the HTTP status and message are kept; without one, such as
            // on a timeout or when no connection could be made, code 500 is used.
            if (error != null && error.networkResponse != null) {
                Log.v(LOG_TAG, "VolleyResponseHandler onErrorResponse " + error.networkResponse.statusCode + " " + error.getMessage());
                this.response = new KSDefaultResponse(error.networkResponse.statusCode, error.getMessage());
            } else {
                this.response = new KSDefaultResponse(500);
            }

            onResponseReceived();
        }


        public boolean isSuccessful() {
            // Valid only after one of the callbacks has stored a response.
            return response.isResultSuccessful();
        }

        public KSResponse getResponse() {
            return response;
        }
    }

    /**
     * String listener with the same hand-off as ImageResponseHandler; sendRequest overrides
     * onResponseReceived to post-process the body and release its semaphore.
     */
    abstract class StringResponseHandler implements Response.Listener<String>, Response.ErrorListener {

        private KSResponse response;

        public abstract void onResponseReceived();

        public void setResponse(KSResponse response) {
            this.response = response;
        }


        @Override
        public void onErrorResponse(VolleyError error) {

            // An HTTP error whose body uses the errors/meta layout is recorded as 200 with that
            // body, so prepareServerResponse extracts the server's own code and short_desc. For
            // example, a 422 with {"errors":[{"code":4001,"short_desc":"x"}],"meta":{}} ends as
            // code 4001 with message "x".
            if (error != null && error.networkResponse != null) {
                String bodyString = new String(error.networkResponse.data);
                Log.v(LOG_TAG, "VolleyResponseHandler onErrorResponse " + error.networkResponse.statusCode + " " + error.getMessage() + "\nBody: " + bodyString);

                this.response = !isErrorBody(bodyString) ?
                        new KSDefaultResponse(error.networkResponse.statusCode, error.getMessage()) :
                        new KSDefaultResponse(200, bodyString);
            } else {
                // No network response at all maps to code 500.
                this.response = new KSDefaultResponse(500);
            }

            onResponseReceived();
        }

        @Override
        public void onResponse(String response) {
            Log.v(LOG_TAG, "VolleyResponseHandler onResponse");
            this.response = new KSDefaultResponse(200, response);
            onResponseReceived();
        }

        public boolean isSuccessful() {
            return response.isResultSuccessful();
        }

        /**
         * True only when the body parses as a JSON object holding both "errors" and "meta"; bodies
         * that are not JSON return false.
         */
        public boolean isErrorBody(String body) {
            boolean result = false;

            try {
                JSONObject responseJSON = new JSONObject(body);

                if (responseJSON.has("errors") && responseJSON.has("meta")) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public KSResponse getResponse() {
            return response;
        }
    }
}
