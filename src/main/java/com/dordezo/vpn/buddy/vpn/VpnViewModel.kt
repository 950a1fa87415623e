/*
 * Turns SDK VPN status codes into three connection states (disconnected, connecting, connected)
 * and publishes that state, account and IP details and dialog triggers through LiveData for a
 * screen. vpnViewSubscribed loads the current SDK status and registers a listener, so every later
 * status goes through vpnStatusChanged, which skips repeated codes and refreshes the IP model.
 * onVpnBtnClick picks start, stop, reconnect or a trusted-network dialog from currentVpnState, and
 * the dialog callbacks then change trusted networks and start or stop the VPN. SDK calls run in
 * GlobalScope coroutines that only log failures, so their outcome arrives only through the status
 * listener. Shared state lives on ksApi: currentUser, lastSelectedServerFromServerList and
 * connectionStateHolder.
 */
package com.dordezo.vpn.buddy.vpn

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.models.AccountStatusModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VpnViewModel(private val context: Context, private val ksApi: DordeZoApi) : BaseViewModel() {

    companion object {
        val LOG_TAG = VpnViewModel::class.java.simpleName
        const val VPN_DISCONNECTED = 0
        const val VPN_CONNECTING = 1
        const val VPN_CONNECTED = 2
    }
    /**
     * Only vpnStatusChanged changes this value. The checks for repeated connecting and connected
     * codes read it, so setting it anywhere else would stop LiveData posts.
     */
    private var currentVpnState = VPN_DISCONNECTED

    val vpnStatusChangedLiveData = MutableLiveData<Int>()
    val accountStatusChangedLiveData = MutableLiveData<AccountStatusModel>()
    /**
     * Holds the first non-empty real IP read from the account status, and later reads do not
     * replace it.
     */
    private var realIP: String? = null

    val isNeedShowPurchasesScreenLiveData = MutableLiveData<Boolean>()
    val isNeedShowInterstitialScreenLiveData = MutableLiveData<Boolean>()

    val isNeedShowTrustedAddDialogLiveData = MutableLiveData<Boolean>()
    val isNeedShowTrustedRemoveDialogLiveData = MutableLiveData<Boolean>()

    fun vpnViewSubscribed() {
        uiScope.launch {
            try {
                val status = ksApi.getVpnStatus()
                // While ksApi.connectionStateHolder is set, the fetched status is ignored and the
                // screen starts in connecting. Clearing the flag makes later subscriptions use the
                // real status.
                if (ksApi.connectionStateHolder) {
                    vpnStatusChanged(VpnStatus(VpnStatus.CONNECTING))
                    ksApi.connectionStateHolder = false
                } else {
                    vpnStatusChanged(status)
                }
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - vpnViewSubscribed - getVpnStatus - " + e.message)
            }
        }
        ksApi.setVpnStatusListener(VpnStatusChangedListener { vpnStatus -> vpnStatusChanged(vpnStatus) })
        checkLastSelectedServerFromServerList()
    }

    private fun checkLastSelectedServerFromServerList() {
        // Switches to a server picked from the list only when not connecting and not already
        // connected to it. For example, connected to A with B selected: B becomes
        // lastConfiguredServer, and onVpnBtnClick, in the connected state, goes to
        // reconnectServer.
        if (ksApi.lastSelectedServerFromServerList != null && currentVpnState != VPN_CONNECTING && !equalsSelectedServerWithCurrent()) {
            ksApi.currentUser!!.lastConfiguredServer = ksApi.lastSelectedServerFromServerList
            onVpnBtnClick()
            return
        }
    }

    private fun vpnStatusChanged(vpnStatus: VpnStatus) {
        // An expired account stops the VPN for every status code except 1, and the branch below
        // still runs for that code.
        if (ksApi.currentUser!!.accountStatus.isExpired() && vpnStatus.statusCode != 1) {
            beginStopVPN()
        }

        // SDK status codes: DISABLED is handled as disconnected, CONNECTING and AUTHORIZATION as
        // connecting, CONNECTED as connected
        when (vpnStatus.statusCode) {
            VpnStatus.DISABLED -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)
                updateIpOnScreen()
            }
            VpnStatus.CONNECTING, VpnStatus.AUTHORIZATION -> {
                // The two codes can arrive back to back; only the first one posts and refreshes
                // the IP.
                if (currentVpnState == VPN_CONNECTING) {
                    return
                }
                ksApi.setConnectionFlagDisabled()
                currentVpnState = VPN_CONNECTING
                vpnStatusChangedLiveData.postValue(currentVpnState)
                updateIpOnScreen()
            }
            VpnStatus.CONNECTED -> {
                if (currentVpnState == VPN_CONNECTED) {
                    return
                }
                // The IP model is refreshed before the state becomes connected, so this post still
                // reports not connected. The post after updateAccountStatus carries connected as
                // true along with the refreshed account details.
                updateIpOnScreen()
                currentVpnState = VPN_CONNECTED
                vpnStatusChangedLiveData.postValue(currentVpnState)
                ksApi.setConnectionFlagEnabled()
                GlobalScope.launch {
                    try {
                        ksApi.updateAccountStatus()
                        updateIpOnScreen()
                    } catch (e: Exception) {
                        Log.d(LOG_TAG, "Exception - VpnViewModel - vpnStatusChangedLiveData - updateIpOnScreen " + e.message)
                    }
                }
                // Checked again on connect because a server selected while connecting was skipped
                // by the connecting guard.
                checkLastSelectedServerFromServerList()
            }
            // These error codes, like WAITING_FOR_NETWORK below, post disconnected without
            // refreshing the IP model, unlike DISABLED. Codes not listed here leave the state
            // unchanged.
            VpnStatus.TUN_ERROR, VpnStatus.AUTH_FAILED, VpnStatus.EXECUTABLES_NOT_LINKED -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)
            }
            VpnStatus.WAITING_FOR_NETWORK -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)
            }
        }
    }

    fun onVpnBtnClick() {
        if (ksApi.currentUser == null) {
            return
        }
        if (ksApi.currentUser!!.accountStatus == null) {
            return
        }
        // The expiry is compared with the current time in seconds. For example, an expiry of 1000
        // at 1001 seconds opens the interstitial and drops any pending server selection.
        if (ksApi.currentUser!!.accountStatus.getExpiredDate() < System.currentTimeMillis() / 1000) {
            isNeedShowInterstitialScreenLiveData.postValue(true)
            ksApi.lastSelectedServerFromServerList = null
            return
        }

        // VPN_CONNECTING has no branch, so a tap while connecting does nothing.
        when (currentVpnState) {
            VPN_DISCONNECTED -> {
                // With trusted networks on, the VPN is only set up, and the user is asked to
                // remove the current network from trusted. onTrustedRemoveDialogPositiveClick then
                // starts it.
                if (ksApi.networkPrefsManager.isTrustedNetworksEnabled) {
                    beginSetupVPN()
                    isNeedShowTrustedRemoveDialogLiveData.postValue(true)
                } else {
                    // Connecting is posted before the start, so the SDK's own CONNECTING or
                    // AUTHORIZATION codes are then ignored.
                    vpnStatusChanged(VpnStatus(VpnStatus.CONNECTING))
                    beginStartedVPN()
                }
            }
            // A pending server selection comes before the trusted-network dialog and before
            // stopping.
            VPN_CONNECTED -> if (ksApi.lastSelectedServerFromServerList != null) {
                reconnectServer()
            } else if (ksApi.networkPrefsManager.isTrustedNetworksEnabled) {
                isNeedShowTrustedAddDialogLiveData.postValue(true)
            } else {
                beginStopVPN()
            }
        }
    }

    /**
     * Declining either dialog drops the pending server selection, so
     * checkLastSelectedServerFromServerList will not retry it.
     */
    fun onTrustedAddDialogNegativeClick() {
        isNeedShowTrustedAddDialogLiveData.value = false
        ksApi.lastSelectedServerFromServerList = null
    }

    fun onTrustedRemoveDialogNegativeClick() {
        isNeedShowTrustedRemoveDialogLiveData.value = false
        ksApi.lastSelectedServerFromServerList = null
    }

    /**
     * A null ssid marks cellular as trusted instead of adding a named network.
     */
    fun onTrustedAddDialogPositiveClick(ssid: String?) {
        isNeedShowTrustedAddDialogLiveData.value = false
        addNetworkToTrusted(ssid)
        beginStopVPN()
    }

    fun onTrustedRemoveDialogPositiveClick(ssid: String?) {
        isNeedShowTrustedRemoveDialogLiveData.value = false
        removeNetworkFromTrusted(ssid)
        beginStartedVPN()
    }

    private fun reconnectServer() {
        if (ksApi.lastSelectedServerFromServerList == null) {
            return
        }

        // The stop and the start run one after the other in a single coroutine. The selection is
        // cleared only if both return without throwing, so after a failure it stays pending for
        // the next checkLastSelectedServerFromServerList.
        GlobalScope.launch {
            try {
                ksApi.stopVpn()
                ksApi.startVPN()
                ksApi.lastSelectedServerFromServerList = null
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - reconnectServer " + e.message)
            }
        }
    }

    private fun beginStartedVPN(): Job {
        return GlobalScope.launch {
            try {
                ksApi.startVPN()
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStartedVPN " + e.message)
            }
        }
    }

    private fun beginSetupVPN(): Job {
        return GlobalScope.launch {
            try {
                ksApi.setupVpnWithoutStart()
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStartedVPN " + e.message)
            }
        }
    }

    private fun beginStopVPN(): Job {
        return GlobalScope.launch {
            try {
                ksApi.stopVpn()
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStopVPN " + e.message)
            }
        }
    }

    /**
     * Uses the cached realIP first and otherwise the account status value, returning empty when
     * that value is empty.
     */
    private fun getRealIP(): String {
        return if (!TextUtils.isEmpty(realIP)) {
            realIP!!
        } else if (ksApi.currentUser!!.accountStatus.getRealIP()!!.isEmpty()) {
            ""
        } else {
            ksApi.currentUser!!.accountStatus.getRealIP()
        }
    }

    private fun addNetworkToTrusted(ssid: String?) {
        if (ssid == null) {
            ksApi.networkPrefsManager.isCellularNetworkTrusted = true
        } else {
            ksApi.networkPrefsManager.addNetworkToTrusted(ssid)
        }

    }

    private fun removeNetworkFromTrusted(ssid: String?) {
        if (ssid == null) {
            ksApi.networkPrefsManager.isCellularNetworkTrusted = false
        } else {
            ksApi.networkPrefsManager.removeNetworkFromTrusted(ssid)
        }
    }

    /**
     * Caches the real IP first, so getRealIP returns the cached value. postValue lets this run
     * from the GlobalScope coroutine as well as the main thread.
     */
    private fun updateIpOnScreen() {
        cacheRealIp()
        accountStatusChangedLiveData.postValue(
                AccountStatusModel(
                        getRealIP(),
                        ksApi.currentUser!!.accountStatus.getServerIP() ?: "",
                        ksApi.currentUser!!.lastConfiguredServer,
                        currentVpnState == VPN_CONNECTED,
                        ksApi.currentUser!!.accountStatus.getTimeLeftString()))
    }

    private fun cacheRealIp() {
        if (TextUtils.isEmpty(realIP)) {
            realIP = ksApi.currentUser!!.accountStatus.getRealIP()
        }
    }

    /**
     * True only when connected and the selected server equals lastConfiguredServer. currentUser is
     * read null-safely here, unlike the other reads.
     */
    private fun equalsSelectedServerWithCurrent() = ksApi.lastSelectedServerFromServerList != null && currentVpnState == VPN_CONNECTED && ksApi.currentUser?.lastConfiguredServer == ksApi.lastSelectedServerFromServerList

    /**
     * Removing the listener stops SDK status callbacks from reaching this model. The two screen
     * flags are reset to false.
     */
    override fun onCleared() {
        super.onCleared()
        ksApi.removeVpnStatusListener()
        isNeedShowPurchasesScreenLiveData.value = false
        isNeedShowInterstitialScreenLiveData.value = false
    }
}
