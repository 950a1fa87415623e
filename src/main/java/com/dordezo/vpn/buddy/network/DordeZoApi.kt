/*
 * Wraps the VPN SDK facade for the app: it configures and starts or stops the tunnel, tracks one
 * status listener, and sends account, purchase and password requests, each suspending on the IO
 * dispatcher. Login or registration runs through initUserData, which fills serversList and
 * currentUser; the setup paths then read both to pick a server. manageAndSaveAccountStatus and
 * setupVpnWithoutStart share the profile reload flag in SharedPrefManager: a preferred protocol
 * change sets it, and the next setup reads it and clears it. logout undoes this state.
 */
package com.dordezo.vpn.buddy.network

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener
import com.dordezo.vpn.buddy.utils.Result
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.models.CurrentUser
import com.dordezo.vpn.buddy.utils.models.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DordeZoApi @Inject constructor(var sharedPrefManager: SharedPrefManager) {


    companion object {
        private const val USER_EMAIL_PARAM_NAME = "email"
        private const val IS_USER_EXIST_ACTION_NAME = "04161eb489"
        /**
         * Timeout in milliseconds, 15 * 1000 = 15000, applied by getPurchases and authInKsBackend
         * through withTimeout.
         */
        private const val REQUEST_TIMEOUT = 15 * 1000L
    }

    /**
     * Configures the tunnel for a server without starting it; startVPN repeats the same steps and
     * then starts.
     */
    internal suspend fun setupVpnWithoutStart() =
        withContext(Dispatchers.IO) {
            val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator

            // Server choice runs from the user's last server to the configurator's last server to
            // the first entry of serversList; the elvis throw only fires if currentUser changes
            // between the check and the read.
            val lastServer = if (currentUser?.lastConfiguredServer != null) {
                currentUser?.lastConfiguredServer ?: throw NullPointerException()

            } else {
                // With an empty serversList, as after logout, this indexing throws
                // IndexOutOfBoundsException.
                if (vpnuConfigurator.lastConfiguredServer != null) vpnuConfigurator.lastConfiguredServer else serversList[0]
            }

            // Skipped when currentUser is null, so the chosen server is then not remembered.
            currentUser?.lastConfiguredServer = lastServer


            // The flag must be read before it is cleared below; when it is true, setup gets false
            // as its last argument.
            val isReloadNeeded = sharedPrefManager.isProfileReloadNeeded()
            vpnuConfigurator.prepare()

            vpnuConfigurator.setup(lastServer, sharedPrefManager.getVPNUProtoConfigToConnect(), !isReloadNeeded)
            sharedPrefManager.setProfileReloadNeeded(false)

        }

    /**
     * The same preparation as setupVpnWithoutStart, followed by startVpn on the configurator.
     */
    internal suspend fun startVPN() =
        withContext(Dispatchers.IO) {
            val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator

            val lastServer = if (currentUser?.lastConfiguredServer != null) {
                currentUser?.lastConfiguredServer ?: throw NullPointerException()

            } else {
                if (vpnuConfigurator.lastConfiguredServer != null) vpnuConfigurator.lastConfiguredServer else serversList[0]
            }

            currentUser?.lastConfiguredServer = lastServer


            val isReloadNeeded = sharedPrefManager.isProfileReloadNeeded()
            vpnuConfigurator.prepare()

            vpnuConfigurator.setup(lastServer, sharedPrefManager.getVPNUProtoConfigToConnect(), !isReloadNeeded)
            sharedPrefManager.setProfileReloadNeeded(false)

            vpnuConfigurator.startVpn()
        }

    internal suspend fun stopVpn() =
        withContext(Dispatchers.IO) {
            VPNUFacade.getInstance().vpnuConfigurator.stopVpn()
        }

    var listener: VpnStatusChangedListener? = null


    /**
     * Only the latest listener is kept: registering another one removes the earlier one.
     */
    internal fun setVpnStatusListener(listener: VpnStatusChangedListener) {
        val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator
        vpnuConfigurator.removeOnStatusChangedListener(this.listener)
        this.listener = listener
        vpnuConfigurator.addOnStatusChangedListener(listener)
    }

    /**
     * Passes the stored listener even when it is null, then forgets it.
     */
    internal fun removeVpnStatusListener() {
        VPNUFacade.getInstance().vpnuConfigurator.removeOnStatusChangedListener(listener)
        listener = null
    }

    /**
     * Set by initUserData and cleared by logout; manageAndSaveAccountStatus requires it to be
     * non-null.
     */
    var currentUser: CurrentUser? = null
    var connectionStateHolder = false

    var isConnecting = false


    internal suspend fun getVpnStatus(): VpnStatus =
        withContext(Dispatchers.IO) {
            VPNUFacade.getInstance().vpnuConfigurator.vpnStatus
        }

    /**
     * Waits five seconds, then re-reads the account status; a null status is ignored, and a
     * non-null one with no currentUser throws on the !! in manageAndSaveAccountStatus.
     */
    internal suspend fun updateAccountStatus() =
        withContext(Dispatchers.IO) {
            delay(5000)
            val accountManager = VPNUFacade.getInstance().accountManager
            manageAndSaveAccountStatus(accountManager.status)
        }

    internal suspend fun checkIsUserExist(email: String): Result<KSResponse> = run {

        withContext(Dispatchers.IO) {
            val request =
                VPNUFacade.getInstance().requestBuilder.buildAuthRequest(IS_USER_EXIST_ACTION_NAME)
            // The request goes out without a session, and the email is its only parameter.
            request.setUseSession(false)
            request.putParameterObject(USER_EMAIL_PARAM_NAME, email)

            val transport = VPNUFacade.getInstance().requestTransport
            return@withContext try {
                val response = transport.sendRequest(request)
                Result(response!!)
            } catch (e: KSException) {
                // A 402 answer is handed back as a result, any other error is raised again
                if (e.response.responseCode == 402) {
                    Result(e.response, null, e)
                } else {
                    throw e
                }
            }
        }
    }

    internal suspend fun getPurchases(): List<PurchaseInfo> {
        // The timeout wraps the dispatcher switch, so a slow request ends with a
        // TimeoutCancellationException after 15000 ms.
        return withTimeout(REQUEST_TIMEOUT) {
            withContext(Dispatchers.IO) {

                val purchases = mutableListOf<PurchaseInfo>()
                val transport = VPNUFacade.getInstance().requestTransport
                val request =
                    VPNUFacade.getInstance().requestBuilder.buildDordeZoAPIRequest("purchases_by_services")
                request.putParameterObject("purchase_platform", "Android")
                request.putParameterObject("product", "vpn")

                val response = transport.sendRequest(request)


                val jsonObject = JSONObject(response.responseMessage)
                // getJSONArray throws JSONException when the key is absent; an empty array yields
                // an empty list.
                val purchasesJsonArray = jsonObject.getJSONArray("purchases")

                (0 until purchasesJsonArray.length()).forEach { number ->
                    purchases.add(PurchaseInfo(purchasesJsonArray.optJSONObject(number)))
                }


                // Each entry is read with optJSONObject, so an entry that is not an object reaches
                // PurchaseInfo as null.
                return@withContext purchases

            }
        }
    }

    internal suspend fun authInKsBackend(
        isRegistration: Boolean,
        email: String,
        password: String,
        isMarketingEmails: Boolean
    ): CurrentUser = withTimeout(REQUEST_TIMEOUT) {
        withContext(Dispatchers.IO) {
            // Registration also passes the marketing consent flag; both branches yield account
            // info for initUserData.
            val userInfo = if (isRegistration) {
                VPNUFacade.getInstance().authorizer.registerWithLogin(
                    email,
                    password,
                    isMarketingEmails
                )
            } else {
                VPNUFacade.getInstance().authorizer.authorizeWithLogin(
                    email,
                    password
                )
            }

            // The plain password is kept in the CurrentUser built from this info.
            return@withContext initUserData(userInfo, password)
        }
    }

    internal suspend fun forgotPassword(email: String): Boolean = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().authorizer.recoverPassword(
            email
        )

    }

    /**
     * Sends the old and new password as the parameters named password and newpassword, and returns
     * whether the backend reported success.
     */
    internal suspend fun changePass(oldPass: String, newPass: String): Boolean =
        withContext(Dispatchers.IO) {

            val transport = VPNUFacade.getInstance().requestTransport

            val params = hashMapOf<String, String>()
            params["password"] = oldPass
            params["newpassword"] = newPass
            val change = transport.sendRequest(
                VPNUFacade.getInstance().requestBuilder.buildAuthRequest(
                    "changeaccountpassword", params
                )
            )

            return@withContext change.isResultSuccessful

        }

    var lastSelectedServerFromServerList: VPNUServer? = null

    var networkPrefsManager: VPNUNetworkPrefsManager = VPNUFacade.getInstance().networkPrefsManager
    var serversList = mutableListOf<VPNUServer>()
    /**
     * Rebuilds the user state after authentication; it does not reset currentUser on failure,
     * because the exception leaves before the assignment.
     */
    private fun initUserData(userInfo: KSAccountUserInfo, password: String): CurrentUser {
        VPNUFacade.getInstance().vpnuConfigurator.prepare()

        val serversManager = VPNUFacade.getInstance().serversManager
        val accountManager = VPNUFacade.getInstance().accountManager


        // The list is cleared and refilled with only non-VPS servers, so repeated logins do not
        // duplicate entries.
        serversList.clear()
        serversManager.servers.forEach {
            if (!it.isVps) {
                serversList.add(it)
            }
        }
        val status = accountManager.status


        // currentUser must exist before manageAndSaveAccountStatus runs, since that method
        // dereferences it with !!.
        currentUser = CurrentUser(
            userInfo.userName,
            password,
            status,
            userInfo,
            VPNUFacade.getInstance().vpnuConfigurator.lastConfiguredServer
        )


        manageAndSaveAccountStatus(status)



        return currentUser!!
    }

    /**
     * Stores the new status and protocol list, and flags a profile reload when auto protocol mode
     * is on and saving the list changed the preferred protocol.
     */
    private fun manageAndSaveAccountStatus(status: KSAccountStatus?) {
        if (status == null) return
        currentUser!!.accountStatus = status

        val needCheckProtoChange = sharedPrefManager.isVpnProtoAuto()
        // Read before saveProtocolList because saving can change the preferred protocol; for
        // example, auto mode with previous value A and new value B sets the reload flag.
        val prevPref = sharedPrefManager.getPreferredProtocol()

        val availableProtocolList = status.availableProtocol
        sharedPrefManager.saveProtocolList(availableProtocolList)


        if (needCheckProtoChange && prevPref != sharedPrefManager.getPreferredProtocol()) {
            sharedPrefManager.setProfileReloadNeeded(true)
        }

    }

    internal fun setConnectionFlagEnabled() {
        isConnecting = true
    }

    internal fun setConnectionFlagDisabled() {
        isConnecting = false
    }

    /**
     * Sets connectionStateHolder and leaves isConnecting unchanged.
     */
    internal fun setConnectionStateHolder(holdConnecting: Boolean) {
        this.connectionStateHolder = holdConnecting

    }

    /**
     * Stops the tunnel first, then tells the configurator, and then clears the user, the
     * connecting flag, the sensitive prefs, the listener and the server list.
     */
    internal suspend fun logout() {
        stopVpn()
        VPNUFacade.getInstance().vpnuConfigurator.onLogout()
        this.currentUser = null
        isConnecting = false


        sharedPrefManager.clearAccountSensitivePrefs()

        removeVpnStatusListener()
        serversList.clear()


    }


}
