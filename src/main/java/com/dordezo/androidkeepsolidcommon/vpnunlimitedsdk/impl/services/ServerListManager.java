/*
 * Fetches the VPN server list by sending a "vpnservers" API request through the injected transport
 * and parsing the JSON reply into VPNUServer objects. The same parse also caches a second list
 * built from "stream_servers", with each entry flagged as streaming. getStreamingServers answers
 * from that cache and triggers one full fetch only while it is still null. The async variants wrap
 * the blocking calls in a Callable and hand it, with the optional callback, to a CallbackExecutor
 * backed by a single-thread ExecutorService, returning its Future.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.services;

import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListManager implements VPNUServersManager {

    private static final String TAG = ServerListManager.class.getSimpleName();

    /**
     * Volatile so that a list written by getServers on the executor thread is seen by
     * getStreamingServers callers on other threads.
     */
    private volatile List<VPNUServer> streamingServers;

    private final KSRequestBuilder requestBuilder;

    private KSTransport transport;

    private CallbackExecutor executor;

    public ServerListManager(KSTransport transport) {
        this.transport = transport;
        // Fetched once from the transport and reused for every request this manager builds.
        this.requestBuilder = transport.getRequestBuilder();

        // A single worker thread, so the Callables built by the async methods run one at a time on
        // it.
        ExecutorService service = Executors.newSingleThreadExecutor();
        this.executor = new CallbackExecutor(service);
        this.streamingServers = null;
    }

    @Override
    public List<VPNUServer> getServers() throws KSException {
        KSRequest request = this.requestBuilder.buildAPIRequest("vpnservers");

        request.putParameterObject("show_vps_deploy", "1");

        // Blocking call placed outside the try, so any failure from sendRequest reaches the caller
        // unwrapped; the try below only covers parsing.
        KSResponse response = this.transport.sendRequest(request);

        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            // getJSONArray throws JSONException when "servers" is missing or not an array, so the
            // whole call fails and the streaming cache keeps its previous value.
            JSONArray serversArrayJson = jsonObject.getJSONArray("servers");
            Log.v(TAG, "serversArrayJson " + serversArrayJson.toString());
            List<VPNUServer> servers = new ArrayList<>();
            for (int i = 0; i < serversArrayJson.length(); i++) {
                // One malformed entry throws and aborts the whole list; no partial result is
                // returned and the cache is not touched.
                VPNUServer server = new VPNUServer(serversArrayJson.getJSONObject(i));
                Log.d(TAG, "server: " + server);
                servers.add(server);
            }

            // The cache stays null until the first response that has a "servers" array.
            // getStreamingServers uses null to mean "not loaded yet".
            // Each call fills a new list and then replaces the cached one with it, so a list already
            // handed out never changes. If "stream_servers" is absent or empty, the cache ends up
            // empty but not null.
            List<VPNUServer> streamingServers = new ArrayList<>();

            // optJSONArray returns null instead of throwing, which makes "stream_servers" optional
            // while "servers" is required.
            JSONArray streamServersJson = jsonObject.optJSONArray("stream_servers");

            if ((streamServersJson != null)
                    && (streamServersJson.length() > 0)) {
                for (int i = 0; i < streamServersJson.length(); i++) {
                    VPNUServer streamingServer =
                            new VPNUServer(streamServersJson.getJSONObject(i));
                    Log.d(TAG, "server Streaming: " + streamingServer);
                    // The flag is what lets callers tell these entries apart from those in the
                    // regular list.
                    streamingServer.setStreaming(true);
                    streamingServers.add(streamingServer);
                }
            }
            this.streamingServers = streamingServers;

            return servers;

        } catch (JSONException e) {
            Log.e(TAG, "Can not parse server response! " + e.getMessage());
            e.printStackTrace();
            // Parse failures are wrapped with code 1000, so callers of both getServers and
            // getStreamingServers see only KSException.
            KSDefaultResponse errorResponse =
                    new KSDefaultResponse(e, 1000);
            throw new KSException(errorResponse);
        }
    }

    @Override
    public Future<List<VPNUServer>> getServersAsync(@Nullable ResultCallback<List<VPNUServer>> callback) {
        return executor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return getServers();
            }
        }, callback);
    }

    @Override
    public List<VPNUServer> getStreamingServers() throws KSException {
        if (this.streamingServers != null) {
            return this.streamingServers;
        } else {
            // Runs the full fetch only for its side effect of filling the cache; the returned
            // server list is discarded. After a successful fetch the cache is non-null, possibly
            // empty. Two callers arriving together while it is null may both fetch.
            getServers();
            return this.streamingServers;
        }
    }

    @Override
    public Future<List<VPNUServer>> getStreamingServersAsync(@Nullable ResultCallback<List<VPNUServer>> callback) {
        return executor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return getStreamingServers();
            }
        }, callback);
    }
}
