/*
 * Builds and maintains the protocol choice list for a settings screen. On subscription it reads
 * the server's protocol list from preferences and creates an optimal-mode toggle item, followed by
 * one item for each recognised protocol. It then checks the active entry and enables or disables
 * the manual items, depending on whether automatic mode is on. Item clicks and the optimal toggle
 * both go through toggleMode, which refreshes the check and enabled state, saves the chosen config
 * and, unless the VPN is disabled, restarts it. protocolItems and positionMapping are shared state
 * rebuilt by generateRecyclerItems, so they must be generated before the checking and enabling
 * helpers read them.
 */
package com.dordezo.vpn.buddy.settings.protocol

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.OptimalProtocolRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.ProtocolRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProtocolsViewModel(private val context: Context,
                         private val ksApi: DordeZoApi,
                         private val eventManager: EventManager,
                         private val sharedPrefManager: SharedPrefManager) : BaseViewModel() {

    /**
     * Assigned on every generateRecyclerItems call and always placed at index 0 of protocolItems,
     * which is why setListEnabled starts its loop at 1.
     */
    private lateinit var optimalProtocolRecyclerItem: OptimalProtocolRecyclerItem

    /**
     * These four configs are the only protocols recognised; their protocol strings are matched
     * against the server list and serve as keys in positionMapping.
     */
    val plainConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.OVPN, VPNUProtoConfig.Transport.UNDEF)
    val wiseTCPConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WISE, VPNUProtoConfig.Transport.TCP)
    val wiseUDPConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WISE, VPNUProtoConfig.Transport.UDP)
    val ikev2Config = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.IKEV2, VPNUProtoConfig.Transport.UDP)

    val updateProtocolListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    val vpnRestartedLiveData = MutableLiveData<Boolean>()

    val hideIkeDescLiveData = MutableLiveData<Boolean>()
    val hideOvpnDescLiveData = MutableLiveData<Boolean>()
    val hideWiseDescLiveData = MutableLiveData<Boolean>()

    private val protocolItems = ArrayList<AbstractRecyclerItem>()
    /**
     * Maps a protocol string to its index in protocolItems; it only holds protocol items, never
     * the optimal item, so the casts to ProtocolRecyclerItem over its values hold.
     */
    private val positionMapping = HashMap<String, Int>()

    /**
     * Starts true, so a first setListEnabled(true) returns early without posting; in manual mode
     * the list still reaches observers through setModeChecked.
     */
    private var listEnabled = true

    fun viewSubscribed() {
        uiScope.launch {
            generateRecyclerItems()

            // In automatic mode the preferred protocol is shown checked while the manual items are
            // disabled.
            if(sharedPrefManager.isVpnProtoAuto()) {
                setModeChecked(sharedPrefManager.getPreferredProtocol().getProtoString())
                setListEnabled(false)
            } else {
                setModeChecked(sharedPrefManager.getCurrentVPNUProtoConfig().getProtoString())
                setListEnabled(true)
            }
        }
    }

    /**
     * Runs on the IO dispatcher, which is why LiveData here is updated with postValue rather than
     * setValue.
     */
    private suspend fun generateRecyclerItems() = withContext(Dispatchers.IO) {
        val serverProtList = sharedPrefManager.getProtocolList()

        protocolItems.clear()
        positionMapping.clear()
        optimalProtocolRecyclerItem = OptimalProtocolRecyclerItem(context.getString(R.string.proto_optimal), "")
        optimalProtocolRecyclerItem.isChecked = sharedPrefManager.isVpnProtoAuto()
        optimalProtocolRecyclerItem.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            sharedPrefManager.setVpnProtoAuto(isChecked)

            toggleMode(sharedPrefManager.getPreferredProtocol())
        }
        optimalProtocolRecyclerItem.onClickListener = View.OnClickListener {  }
        protocolItems.add(optimalProtocolRecyclerItem)

        serverProtList.forEach {
            val item = ProtocolRecyclerItem("","")
            when {
                it == ikev2Config.getProtoString() -> {
                    item.protoname = context.getString(R.string.proto_ikev2)
                    item.onClickListener = View.OnClickListener { toggleMode(ikev2Config) }
                }
                it == plainConfig.getProtoString() -> {
                    item.protoname = context.getString(R.string.proto_openvpn)
                    item.onClickListener = View.OnClickListener { toggleMode(plainConfig) }
                }
                it == wiseTCPConfig.getProtoString() -> {
                    item.protoname = context.getString(R.string.proto_wise_tcp)
                    item.onClickListener = View.OnClickListener { toggleMode(wiseTCPConfig) }
                }
                it == wiseUDPConfig.getProtoString() -> {
                    item.protoname = context.getString(R.string.proto_wise_udp)
                    item.onClickListener = View.OnClickListener { toggleMode(wiseUDPConfig) }
                }
                else -> {
                    // Unrecognised strings are skipped, so they get no item and no position.
                    return@forEach
                }
            }

            protocolItems.add(item)
            // Index 0 is the optimal item, so a server list of IKEv2, an unrecognised entry and
            // OpenVPN maps IKEv2 to 1 and OpenVPN to 2.
            positionMapping.put(it, protocolItems.size - 1)

            hideIkeDescLiveData.postValue(!serverProtList.contains(ikev2Config.getProtoString()))
            hideOvpnDescLiveData.postValue(!serverProtList.contains(plainConfig.getProtoString()))
            // The Wise description stays visible if either the UDP or the TCP variant is listed.
            hideWiseDescLiveData.postValue(!serverProtList.contains(wiseUDPConfig.getProtoString()) &&
                    !serverProtList.contains(wiseTCPConfig.getProtoString()))
        }
    }

    private fun setModeChecked(proto: String) {
        val itemPosition = getPositionByProtoString(proto)

        // A protocol that is not in the list gives -1, which leaves every check state unchanged,
        // but the list is still posted.
        if(itemPosition >= 0) {
            positionMapping.values.forEach {
                (protocolItems[it] as ProtocolRecyclerItem).isChecked = false
            }

            (protocolItems[itemPosition] as ProtocolRecyclerItem).isChecked = true
        }

        updateProtocolListLiveData.postValue(protocolItems)

    }

    private fun toggleMode(protoConfig: VPNUProtoConfig) {
        uiScope.launch {
            // Waits 250 ms, then reads the auto flag that the optimal toggle listener has already
            // saved.
            delay(250)

            setListEnabled(!sharedPrefManager.isVpnProtoAuto())
            setModeChecked(protoConfig.getProtoString())

            // If the chosen config is already current, only the display is refreshed: nothing is
            // saved and the VPN is not restarted.
            if(sharedPrefManager.getCurrentVPNUProtoConfig() == protoConfig) return@launch

            sharedPrefManager.setProfileReloadNeeded(true)
            sharedPrefManager.saveCurrentVPNUProtoConfig(protoConfig)

            val vpnStatus = ksApi.getVpnStatus()
            // Restart the tunnel so the new protocol takes effect, unless the VPN is disabled
            if (vpnStatus.statusCode != VpnStatus.DISABLED) {
                ksApi.setConnectionStateHolder(true)
                vpnRestartedLiveData.postValue(true)
                try {
                    ksApi.startVPN()
                } catch (e: KSException) {
                    // On failure the reload flag is set again and the error is only logged;
                    // vpnRestartedLiveData has already posted true by then.
                    sharedPrefManager.setProfileReloadNeeded(true)
                    Log.d("ProtocolsVM", "Exception:" + e.response.responseMessage)
                }
            }
        }
    }

    private fun setListEnabled(isEnabled: Boolean) {
        // Skips both the mutation and the post when the state is unchanged.
        if(listEnabled == isEnabled) return

        listEnabled = isEnabled

        for (position in 1 until protocolItems.size) {
            (protocolItems[position] as ProtocolRecyclerItem).isEnabled = isEnabled
        }

        updateProtocolListLiveData.postValue(protocolItems)
    }

    private fun getPositionByProtoString(proto: String): Int {
        // -1 is the absent marker that setModeChecked tests with >= 0.
        return positionMapping[proto] ?: -1
    }
}
