/*
 * Backs a settings screen by gathering account, protocol, kill-switch, remember-password and
 * fingerprint state from SharedPrefManager, DordeZoApi and the platform, then publishing it
 * through LiveData and ObservableField values that the view observes or binds. subscribe must be
 * called to fill these values, and it runs the checks on uiScope. A password change moves from the
 * three bound fields through isPasswordCorrect, which sets an error for each field, to
 * confirmBtnClick. confirmBtnClick calls the API, authenticates again and updates the stored and
 * cached password. Switching remember-password on while fingerprint protection is on turns
 * fingerprint protection off, and the reverse also holds, because each toggle calls the other with
 * false.
 */
package com.dordezo.vpn.buddy.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.base.ViewModelFactory
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel(
    private val context: Context,
    internal val ksApi: DordeZoApi,
    internal val sharedPrefManager: SharedPrefManager,
    private val fingerprintManager: GoogleFingerprintProvider
) : BaseViewModel() {

    companion object {
        /**
         * The view passes these IDs to onTextChanged to say which password field was edited, so
         * that only that field's error is cleared.
         */
        const val PASSWORD_ET_ID = 1
        const val NEW_PASSWORD_ET_ID = 2
        const val CONF_NEW_PASSWORD_ET_ID = 3
    }

    val showVpnFragmentLiveData = MutableLiveData<Boolean>()
    val showSignInActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val currentProtoNameLiveData = MutableLiveData<String>()
    val showErrorForCurrentPassLayoutLiveData = MutableLiveData<String>()
    val showErrorForNewPasswordLayoutLiveData = MutableLiveData<String>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val showKillSwitchItemLiveData = MutableLiveData<Boolean>()
    val rememberPasswordEnabledLiveData = MutableLiveData<Boolean>()
    val fingerprintAvailableLiveData = MutableLiveData<Boolean>()
    val fingerprintEnabledLiveData = MutableLiveData<Boolean>()
    val fingerprintNotAddedLiveData = MutableLiveData<Boolean>()

    /**
     * Read once, when the view model is built, so a stored email that changes later is not
     * reflected here.
     */
    var email: ObservableField<String> = ObservableField(sharedPrefManager.getEmail())
    var expires: ObservableField<String> = ObservableField()
    private var isChangePasswordStarted: Boolean = false

    var currentPass: ObservableField<String> = ObservableField()
    var newPass: ObservableField<String> = ObservableField()
    var newPassConf: ObservableField<String> = ObservableField()

    /**
     * Cached copy of the stored password that isPasswordCorrect compares the typed current
     * password against. confirmBtnClick updates it after a successful change, so a second change
     * on the same screen is checked against the new password.
     */
    private var savedCurrentPass: String? = sharedPrefManager.getPassword()

    /**
     * The expiry text is set at once when the current user has an account status, and otherwise
     * stays unset. The checks that follow use postValue, so their results reach observers on the
     * main thread.
     */
    fun subscribe() {
        ksApi.currentUser?.accountStatus?.let {
            expires.set(it.timeLeftString)
        }
        uiScope.launch {
            checkCurrentProtoName()
            checkKillSwitchFeature()
            checkRememberPassword()
            checkFingerprintFeature()
        }
    }

    private fun checkFingerprintFeature() {
        // Fingerprint needs API 23 (M) and a provider that reports the feature as enabled. When it
        // is unavailable, fingerprintEnabledLiveData is not posted and keeps whatever value it
        // held before.
        val isFingerprintAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && fingerprintManager.isFeatureEnabled
        val isFingerprintProtectionEnabled = sharedPrefManager.isFingerprintProtectionEnabled()

        fingerprintAvailableLiveData.postValue(isFingerprintAvailable)

        if(isFingerprintAvailable) {
            fingerprintEnabledLiveData.postValue(isFingerprintProtectionEnabled)
        }
    }

    private fun checkRememberPassword() {
        rememberPasswordEnabledLiveData.postValue(sharedPrefManager.isRememberPasswordEnabled())
    }

    private fun checkKillSwitchFeature() {
        val pm: PackageManager = context.packageManager
        // The item is shown only on API 26 and above (greater than N_MR1), when some activity
        // resolves the VPN settings intent, and when the device has a touchscreen.
        val showKillSwitchItem = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 &&
                    pm.resolveActivity(Intent(Settings.ACTION_VPN_SETTINGS), 0) != null &&
                    pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

        showKillSwitchItemLiveData.postValue(showKillSwitchItem)
    }

    private fun checkCurrentProtoName(){
        val currentVPNUProtoConfig = sharedPrefManager.getVPNUProtoConfigToConnect()
        // A protocol type other than the three handled below leaves the name as an empty string.
        // For WISE, UDP picks the UDP label and any other transport picks the TCP label.
        var currentProtoName = ""

        if(currentVPNUProtoConfig.protocolType == VPNUProtoConfig.ProtocolType.OVPN){
            currentProtoName = context.getString(R.string.proto_openvpn)

        } else if(currentVPNUProtoConfig.protocolType == VPNUProtoConfig.ProtocolType.WISE) {
            currentProtoName = if (currentVPNUProtoConfig.transport == VPNUProtoConfig.Transport.UDP) {
                context.getString(R.string.proto_wise_udp)
            } else {
                context.getString(R.string.proto_wise_tcp)
            }
        } else if(currentVPNUProtoConfig.protocolType == VPNUProtoConfig.ProtocolType.IKEV2){
            currentProtoName = context.getString(R.string.proto_ikev2)
        }

        currentProtoNameLiveData.postValue(currentProtoName)
    }

    /**
     * The steps inside withContext run in order on IO, so if one throws, the ones after it are
     * skipped and the error is only logged. The finally block still sends the user to sign-in in
     * every case.
     */
    fun doOnLogOut() = uiScope.launch {
        try {
            withContext(Dispatchers.IO) {
                sharedPrefManager.savePassword("")
                ViewModelFactory.clear()
                ksApi.logout()
            }
        } catch (ex: Exception) {
            Log.d("SettingsViewModel", "SettingsViewModel - Error - doOnLogOut - ${ex.message}")
        } finally {
            showSignInActivityLiveData.value = true
        }
    }

    fun confirmBtnClick() {
        // While a change is in flight this flag stays true, so a second click sends nothing; the
        // finally block below resets it.
        if (!isChangePasswordStarted && isPasswordCorrect()) {
            isNeedShowProgressBarLiveData.value = true
            isChangePasswordStarted = true
            uiScope.launch {
                try {
                    val password = currentPass.get() ?: ""
                    val newPassword = newPass.get()?: ""
                    ksApi.changePass(password, newPassword)
                    // If currentUser is null, the assertion throws and the catch below shows the
                    // exception's message as the alert.
                    val email = ksApi.currentUser!!.email
                    // This authenticates again with the new password. The user object, the
                    // preferences and the cache are updated only after both the change and this
                    // call succeed.
                    ksApi.authInKsBackend(false, email, newPassword, false)
                    ksApi.currentUser!!.password = newPassword
                    sharedPrefManager.savePassword(newPassword)
                    savedCurrentPass = newPassword
                    showAlertTextLiveData.value = context.getString(R.string.done)
                } catch (ex: Exception) {
                    showAlertTextLiveData.value = ex.message
                    Log.d("SettingsViewModel", "SettingsViewModel - Error - confirmBtnClick - ${ex.message}")
                } finally {
                    // Runs after success and after failure alike, so the typed passwords never
                    // stay in the fields after an attempt.
                    clearPasswordFields()
                    isNeedShowProgressBarLiveData.value = false
                    isChangePasswordStarted = false
                }
            }
        }
    }

    /**
     * Every emptiness check runs, so all empty fields show their errors together. The combined
     * rules run only when all fields are filled and the current password matches. Among those
     * rules the first match wins: for "abc def", the length of 7 fails before the space check is
     * reached.
     */
    private fun isPasswordCorrect(): Boolean {
        val oldPass: String? = currentPass.get()
        val newPassword: String? = newPass.get()
        val newPasswordConf: String? = newPassConf.get()

        var result = true

        if (TextUtils.isEmpty(oldPass)) {
            result = false
            showErrorForCurrentPassLayoutLiveData.value = context.getString(R.string.error_empty_current_password)
        } else {
            if (oldPass != savedCurrentPass) {
                result = false
                showErrorForCurrentPassLayoutLiveData.value = context.getString(R.string.error_invalid_current_password)
            } else {
                showErrorForCurrentPassLayoutLiveData.value = null
            }
        }

        if (TextUtils.isEmpty(newPassword)) {
            result = false
            showErrorForNewPasswordLayoutLiveData.value = context.getString(R.string.error_empty_new_password)
        } else {
            showErrorForNewPasswordLayoutLiveData.value = null
        }

        if (TextUtils.isEmpty(newPasswordConf)) {
            result = false
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.error_empty_confirm_password)
        } else {
            showErrorForConfirmPasswordLayoutLiveData.value = null
        }

        if (result) {
            when {
                newPassword != newPasswordConf -> {
                    result = false
                    showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.error_password_not_mutch)
                    showErrorForConfirmPasswordLayoutLiveData.value = context.resources.getString(R.string.error_password_not_mutch)
                }
                // result being true means newPassword is non-empty, so the non-null assertion holds.
                newPassword!!.length < 8 -> {
                    result = false
                    showErrorForNewPasswordLayoutLiveData.value = context.getString(R.string.error_bad_password)
                }
                newPassword.contains(" ") -> {
                    result = false
                    showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.error_space_in_password)
                }
                // only printable ASCII characters are allowed
                !Regex("^[ -~]{8,}\$").matches(newPassword) -> {
                    result = false
                    showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.error_bad_password_format)
                }
            }
        }

        return result
    }

    fun onTextChanged(id: Int) {
        when (id) {
            PASSWORD_ET_ID -> showErrorForCurrentPassLayoutLiveData.value = null
            NEW_PASSWORD_ET_ID -> showErrorForNewPasswordLayoutLiveData.value = null
            CONF_NEW_PASSWORD_ET_ID -> showErrorForConfirmPasswordLayoutLiveData.value = null
        }
    }

    private fun removeAllFavoritesServers() {
        sharedPrefManager.saveFavorite(HashSet())
    }

    /**
     * Clears the typed passwords and the pending alert, so these values do not linger once the
     * view model is done.
     */
    override fun onCleared() {
        super.onCleared()
        clearPasswordFields()
        showAlertTextLiveData.value = null
    }

    fun clearPasswordFields() {
        showErrorForCurrentPassLayoutLiveData.value = null
        showErrorForNewPasswordLayoutLiveData.value = null
        showErrorForConfirmPasswordLayoutLiveData.value = null
        currentPass.set("")
        newPass.set("")
        newPassConf.set("")
    }

    /**
     * The preference is written before the LiveData is set. setValue means this must be called on
     * the main thread.
     */
    fun toggleRememberPasswordOption(isEnabled: Boolean) {
        sharedPrefManager.setRememberPasswordEnabled(isEnabled)
        rememberPasswordEnabledLiveData.value = isEnabled

        if(sharedPrefManager.isFingerprintProtectionEnabled()
            && isEnabled
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            toggleFingerprintProtectionOption(false)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun toggleFingerprintProtectionOption(isEnabled: Boolean) {

        // Both values are read before anything changes. They decide whether this call has to
        // refuse the change or turn remember-password off.
        val isPasswordRemembered = sharedPrefManager.isRememberPasswordEnabled()
        val isFingerprintAdded = fingerprintManager.isFingerprintAdded

        // Setting true and then false at once makes fingerprintNotAddedLiveData act as a one-shot
        // signal, so a new observer does not get true again. The switch is posted back to false
        // and the stored preference is left as it was.
        if (!isFingerprintAdded) {
            fingerprintNotAddedLiveData.value = true
            fingerprintEnabledLiveData.postValue(false)
            fingerprintNotAddedLiveData.value = false
            return
        } else if(isPasswordRemembered && isEnabled) {
            // That nested call passes false, so it does not call back into this method.
            toggleRememberPasswordOption(false)
        }

        // Reached only when a fingerprint is enrolled. Turning protection off takes this path
        // without touching remember-password.
        sharedPrefManager.setFingerprintProtectionEnabled(isEnabled)
        fingerprintEnabledLiveData.postValue(isEnabled)
    }
}
