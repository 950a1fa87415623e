/*
 * Keeps the trusted-network settings screen in step with stored preferences and the device's
 * current Wi-Fi. subscribe checks the location permission on the IO dispatcher and then builds the
 * list. onResumed publishes the current-network state and registers a connectivity receiver that
 * republishes it on each change; onPaused unregisters that receiver, so the two calls are paired.
 * Each add or remove call first writes to ksApi.networkPrefsManager, then rebuilds the list and
 * refreshes the current-network flags, so observers always see the stored state after a change.
 * All results go out through postValue, so every method can run off the main thread.
 */
package com.dordezo.vpn.buddy.settings.trustednet

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.NetworkProvider
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.TrustedNetworkRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrustedNetworksViewModel(private val context: Context, private val ksApi: DordeZoApi,
                               private val sharedPrefManager: SharedPrefManager): BaseViewModel() {
    /**
     * Reused for every rebuild: generateList clears and refills it, and the same list object is
     * posted each time.
     */
    private val trustedNetworksItems: MutableList<AbstractRecyclerItem> = mutableListOf()
    val currentNetworkUpdateLiveData = MutableLiveData<String>()
    val updateTrustedListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    val currentNetworkAddedLiveData = MutableLiveData<Boolean>()
    val lteNetworkAddedLiveData = MutableLiveData<Boolean>()
    val showLocationDialogLiveData = MutableLiveData<Boolean>()
    val showPermissionDialogLiveData = MutableLiveData<Boolean>()
    private val receiver = NetworkActionReceiver()

    fun subscribe(){
        uiScope.launch {
            withContext(Dispatchers.IO){
                if (!isLocationPermissionGranted()){
                    showPermissionDialogLiveData.postValue(true)
                }
                generateList()
            }
        }
    }

    /**
     * Puts the cellular row first when cellular is trusted, then one row per stored network in
     * stored order. Each row's click removes exactly that entry. A null or empty network list
     * leaves only the cellular row, or no rows at all.
     */
    internal fun generateList(){
        val networkList = ksApi.networkPrefsManager.getTrustedNetworkList()
        val isCellularTrusted = ksApi.networkPrefsManager.isCellularNetworkTrusted()
        trustedNetworksItems.clear()
        if(isCellularTrusted){
            trustedNetworksItems.add(TrustedNetworkRecyclerItem(context.getString(R.string.settings_trusted_networks_lte)).apply {
                onClickListener = View.OnClickListener {
                    removeLte()
                }
            })
        }
        if (networkList != null && networkList.size > 0) {
            for (item in networkList) {
                trustedNetworksItems.add(
                    TrustedNetworkRecyclerItem(item).apply {
                        onClickListener = View.OnClickListener {
                            removeNetwork(item)
                        }
                    })
            }
        }

        updateTrustedListLiveData.postValue(trustedNetworksItems)
    }

    /**
     * Publishes the cellular flag, the current Wi-Fi name and whether that name is trusted. A null
     * or empty name reports the current network as already added, the same as a trusted one.
     */
    private fun setCurrentNetwork(){
        val currentNetworkName = NetworkProvider.getCurrentWiFiName(context)
        val isCellularTrusted = ksApi.networkPrefsManager.isCellularNetworkTrusted()
        lteNetworkAddedLiveData.postValue(isCellularTrusted)

        currentNetworkUpdateLiveData.postValue(currentNetworkName)
        if (currentNetworkName.isNullOrEmpty()) {
            currentNetworkAddedLiveData.postValue(true)
        } else {
            val isNetworkTrusted = isNetworkTrusted(currentNetworkName)
            currentNetworkAddedLiveData.postValue(isNetworkTrusted)
        }
    }

    /**
     * The location dialog is only requested on API 27 and up, and only when the permission is held
     * but location services are off.
     */
    fun onResumed(){
        setCurrentNetwork()
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, intentFilter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (isLocationPermissionGranted() && !isLocationEnabled()) {
                showLocationDialogLiveData.postValue(true)
            }
        }
    }

    /**
     * Below API 27 this always returns true, so subscribe never asks for the permission on older
     * devices.
     */
    internal fun isLocationPermissionGranted() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1
            || ActivityCompat.checkSelfPermission(context,  Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Uses the same version gate, so below API 27 location always counts as enabled.
     */
    private fun isLocationEnabled() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1
            || NetworkProvider.isLocationEnabled(context)

    /**
     * Unregisters the receiver that the matching onResumed registered.
     */
    fun onPaused(){
        context.unregisterReceiver(receiver)
    }

    private fun isNetworkTrusted(networkSSID: String): Boolean {
        return ksApi.networkPrefsManager.isNetworkTrusted(networkSSID)
    }

    /**
     * Stores whatever getCurrentWiFiName returns without checking it, then refreshes both the list
     * and the flags.
     */
    fun addCurrentNetwork(){
        ksApi.networkPrefsManager.addNetworkToTrusted(NetworkProvider.getCurrentWiFiName(context))
        generateList()
        setCurrentNetwork()
    }

    fun removeNetwork(networkSSID: String){
        ksApi.networkPrefsManager.removeNetworkFromTrusted(networkSSID)
        generateList()
        setCurrentNetwork()
    }

    fun removeLte(){
        ksApi.networkPrefsManager.setCellularNetworkTrusted(false)
        generateList()
        setCurrentNetwork()
    }

    fun addLteNetwork(){
        ksApi.networkPrefsManager.setCellularNetworkTrusted(true)
        generateList()
        setCurrentNetwork()
    }

    /**
     * Declared inner so it can reach setCurrentNetwork on the enclosing view model. It ignores the
     * intent's contents and just reads the current network again.
     */
    inner class NetworkActionReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setCurrentNetwork()
        }
    }
}
