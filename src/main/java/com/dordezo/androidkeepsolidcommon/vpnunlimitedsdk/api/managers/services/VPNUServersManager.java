/*
 * Declares blocking and asynchronous reads of the VPN server list and of the streaming server
 * list. Each blocking getter is declared to throw KSException. Each async twin returns a Future of
 * the same list and takes a callback that may be null.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services;

import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.List;
import java.util.concurrent.Future;

/**
 * The VPN server list and the streaming servers sent with it.
 */
public interface VPNUServersManager {

    List<VPNUServer> getServers() throws KSException;

    Future<List<VPNUServer>> getServersAsync(@Nullable ResultCallback<List<VPNUServer>> callback);

    List<VPNUServer> getStreamingServers() throws KSException;

    Future<List<VPNUServer>> getStreamingServersAsync(@Nullable ResultCallback<List<VPNUServer>> callback);
}
