package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountDevice;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountDeviceStatistic;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;

import java.util.List;
import java.util.concurrent.Future;

/**
 * The interface for accessing to components of DordeZo account;
 */
public interface KSAccountManager {

    /**
     * Get account status, such as expire date, amount of available active devices, etc..
     *
     * @return status of DordeZo account.
     * @throws KSException is thrown when service error occurs.
     */
    KSAccountStatus getStatus() throws KSException;

    /**
     * Get information about DordeZo account.
     *
     * @return Info that describes current DordeZo user.
     * @throws KSException is thrown when something wrong with account occurs.
     */
    KSAccountUserInfo getUserInfo() throws KSException;

    /**
     * Update DordeZo account information.
     *
     * @param firstName first name of the DordeZo Account owner
     * @param lastName  last name of the DordeZo Account owner
     * @return true if updated successful.
     * @throws KSException is thrown when problem occurs.
     */
    boolean changeUserName(String firstName, String lastName) throws KSException;

    /**
     * Get user registered devices list.
     *
     * @return list of devices registered for given account.
     * @throws KSException is thrown if request has some problem.
     */
    List<KSAccountDevice> getDevices() throws KSException;

    /**
     * Retrieve list of device statistics records from DordeZo server.
     * Statistics is records about user account activity with service.
     *
     * @param device device to get statistics for
     * @return list of records, containing additional service info (authorizations and billing).
     * @throws KSException is thrown when service error occurs.
     */
    List<KSAccountDeviceStatistic> getStatisticsForDevice(@NonNull KSAccountDevice device) throws KSException;

    /**
     * Async method. Get account status, such as expire date, amount of available active devices, etc..
     *
     * @return status of DordeZo account.
     * @param callback Callback to get result or error.
     * @see #getStatus()
     */
    Future<KSAccountStatus> getStatusAsync(@Nullable ResultCallback<KSAccountStatus> callback);

    /**
     * Async method. Get information about DordeZo account.
     *
     * @return Info that describes current DordeZo user.
     * @param callback Callback to get result or error.
     * @see #getUserInfo()
     */
    Future<KSAccountUserInfo> getUserInfoAsync(@Nullable ResultCallback<KSAccountUserInfo> callback);

    /**
     * Async method. Get user registered devices list.
     *
     * @return list of devices registered for given account.
     * @param callback Callback to get result or error.
     * @see #getDevices()
     */
    Future<List<KSAccountDevice>> getDevicesAsync(@Nullable ResultCallback<List<KSAccountDevice>> callback);

    /**
     * Async method. Retrieve list of device statistics records from DordeZo server.
     * Statistics is records about user account activity with service.
     *
     * @param device device to get statistics for
     * @return list of records, containing additional service info (authorizations and billing).
     * @param callback Callback to get result or error.
     * @see #getStatisticsForDevice(KSAccountDevice)
     */
    Future<List<KSAccountDeviceStatistic>> getStatisticsForDeviceAsync(@NonNull KSAccountDevice device, @Nullable ResultCallback<List<KSAccountDeviceStatistic>> callback);
}
