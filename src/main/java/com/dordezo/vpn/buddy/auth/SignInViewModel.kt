package com.dordezo.vpn.buddy.auth

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.NetworkProvider
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.fingerprints.FingerprintIdentifyCallback
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sign-in screen: the e-mail step (user-exists check), then sign in (state 3, or 9 with the saved
 * e-mail locked) or create account (state 4). A remembered password signs in at start; with
 * fingerprint protection the stored password is used once the fingerprint is accepted.
 */
class SignInViewModel(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager,
    private val eventManager: EventManager,
    private val fingerprintManager: GoogleFingerprintProvider
) : BaseViewModel() {

    companion object {
        const val EMAIL_ET_ID = 1
        const val PASSWORD_ET_ID = 2
        const val CONF_PASSWORD_ET_ID = 3

        const val STATE_SPLASH = 0
        const val STATE_EMAIL = 1
        const val STATE_EMAIL_TOP = 2
        const val STATE_SIGN_IN = 3
        const val STATE_CREATE_ACCOUNT = 4
        const val STATE_SIGN_IN_SAVED_EMAIL = 9

        private const val SPLASH_DURATION = 1500L
        /** The code the SDK transport gives a request that got no response (server unreachable). */
        private const val NO_ANSWER_CODE = 500
    }

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val showErrorForEmailLayoutLiveData = MutableLiveData<String>()
    val showErrorForPasswordLayoutLiveData = MutableLiveData<String>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String>()
    val showFingerPrintDialogLiveData = MutableLiveData<Boolean>()
    val changeCurrentViewStateLiveData = MutableLiveData<Int>()
    val isNeedShowVpnActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowNoInternetErrorLiveData = MutableLiveData<Boolean>()

    var email: ObservableField<String> = ObservableField()
    var pass: ObservableField<String> = ObservableField()
    var passConf: ObservableField<String> = ObservableField()
    var checkBoxTerms: ObservableField<Boolean> = ObservableField(false)

    /**
     * The state the screen shows; the fragment writes it back when Back returns to state 1.
     */
    var currentViewState: Int = STATE_SPLASH

    private var isSubscribed = false
    private var isRequestRunning = false

    /**
     * Runs once per view model: a stored password signs in at once (remember password) or after
     * the fingerprint (fingerprint protection), or asks for the password of the saved e-mail.
     * Otherwise the splash ends and the e-mail step starts.
     */
    fun subscribe() {
        if (isSubscribed) return
        isSubscribed = true

        val savedEmail = sharedPrefManager.getEmail()
        val savedPassword = sharedPrefManager.getPassword()
        val isLoggedIn = sharedPrefManager.isUserLoggedIn() && !TextUtils.isEmpty(savedEmail)
                && !TextUtils.isEmpty(savedPassword)

        if (isLoggedIn && sharedPrefManager.isFingerprintProtectionEnabled()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager.isFingerprintAdded) {
            email.set(savedEmail)
            setViewState(STATE_SIGN_IN_SAVED_EMAIL)
            showFingerPrintDialogLiveData.value = true
        } else if (isLoggedIn && sharedPrefManager.isRememberPasswordEnabled()) {
            email.set(savedEmail)
            signIn(savedEmail, savedPassword, STATE_SIGN_IN_SAVED_EMAIL)
        } else if (isLoggedIn) {
            email.set(savedEmail)
            setViewState(STATE_SIGN_IN_SAVED_EMAIL)
        } else {
            uiScope.launch {
                delay(SPLASH_DURATION)
                changeCurrentViewStateLiveData.value = STATE_SPLASH
                currentViewState = STATE_EMAIL
            }
        }
    }

    fun onFocusChange(hasFocus: Boolean) {
        // Touching the e-mail field moves it to the top, above the keyboard.
        if (hasFocus && currentViewState == STATE_EMAIL) {
            setViewState(STATE_EMAIL_TOP)
        }
    }

    fun onTextChanged(id: Int) {
        when (id) {
            EMAIL_ET_ID -> showErrorForEmailLayoutLiveData.value = null
            PASSWORD_ET_ID -> showErrorForPasswordLayoutLiveData.value = null
            CONF_PASSWORD_ET_ID -> showErrorForConfirmPasswordLayoutLiveData.value = null
        }
    }

    fun onNextBtnClick() {
        if (isRequestRunning) return
        when (currentViewState) {
            STATE_EMAIL, STATE_EMAIL_TOP -> checkEmail()
            STATE_SIGN_IN, STATE_SIGN_IN_SAVED_EMAIL -> {
                val emailText = email.get().orEmpty().trim()
                if (isEmailValid(emailText) && isPasswordEntered()) {
                    signIn(emailText, pass.get().orEmpty(), currentViewState)
                }
            }
            STATE_CREATE_ACCOUNT -> createAccount()
        }
    }

    fun onForgotPasswordBtnClick() {
        val emailText = email.get().orEmpty().trim()
        if (isRequestRunning || !isEmailValid(emailText) || !isNetworkAvailable()) return
        runRequest {
            if (ksApi.forgotPassword(emailText)) {
                showAlertTextLiveData.value = context.getString(R.string.forgot_password_email_sent)
            }
        }
    }

    fun showFingerprintDialog(activity: FragmentActivity) {
        // Consumed here, so the dialog does not open again when the observer is attached anew.
        showFingerPrintDialogLiveData.value = false
        fingerprintManager.showIdentifyDialog(activity, object : FingerprintIdentifyCallback {
            override fun onIdentifySuccess() {
                uiScope.launch {
                    signIn(sharedPrefManager.getEmail(), sharedPrefManager.getPassword(), STATE_SIGN_IN_SAVED_EMAIL)
                }
            }

            override fun onIdentifyFail() {}

            // The password can still be typed for the saved e-mail.
            override fun onUserCancel() {}
        })
    }

    private fun checkEmail() {
        val emailText = email.get().orEmpty().trim()
        if (!isEmailValid(emailText) || !isNetworkAvailable()) return
        runRequest {
            // The backend answers the check with success when the account exists and with 402
            // when it does not.
            val result = ksApi.checkIsUserExist(emailText)
            setViewState(if (result.isSuccess) STATE_SIGN_IN else STATE_CREATE_ACCOUNT)
        }
    }

    private fun createAccount() {
        val emailText = email.get().orEmpty().trim()
        if (!isEmailValid(emailText) || !isNewPasswordCorrect()) return
        if (checkBoxTerms.get() != true) {
            showAlertTextLiveData.value = context.getString(R.string.error_terms_not_accepted)
            return
        }
        if (!isNetworkAvailable()) return
        val password = pass.get().orEmpty()
        runRequest {
            ksApi.authInKsBackend(true, emailText, password, false)
            eventManager.addRegistrationEvent()
            onSignedIn(emailText, password)
        }
    }

    /**
     * On failure the screen shows the password step for this e-mail (failState) with the error.
     */
    private fun signIn(emailText: String, password: String, failState: Int) {
        if (!isNetworkAvailable()) {
            setViewState(failState)
            return
        }
        runRequest(failState) {
            ksApi.authInKsBackend(false, emailText, password, false)
            onSignedIn(emailText, password)
        }
    }

    private fun onSignedIn(emailText: String, password: String) {
        // The password is kept for the purchase re-login and the change-password check.
        sharedPrefManager.saveEmail(emailText)
        sharedPrefManager.savePassword(password)
        isNeedShowVpnActivityLiveData.value = true
    }

    /**
     * Runs one backend call under the progress dialog. No answer from the server (an error without
     * a text, or the transport's code 500 for a request that got no response) shows the
     * no-internet message; any other error its text as an alert.
     */
    private fun runRequest(failState: Int? = null, request: suspend () -> Unit) {
        isRequestRunning = true
        isNeedShowProgressBarLiveData.value = true
        uiScope.launch {
            try {
                request()
            } catch (e: Exception) {
                Log.d("SignInViewModel", "SignInViewModel - Error - ${e.message}")
                failState?.let { if (it != currentViewState) setViewState(it) }
                if (e is KSException && (TextUtils.isEmpty(e.message) || e.response?.responseCode == NO_ANSWER_CODE)) {
                    isNeedShowNoInternetErrorLiveData.value = true
                } else {
                    showAlertTextLiveData.value = e.message
                }
            } finally {
                isNeedShowProgressBarLiveData.value = false
                isRequestRunning = false
            }
        }
    }

    private fun setViewState(state: Int) {
        currentViewState = state
        changeCurrentViewStateLiveData.value = state
    }

    private fun isEmailValid(emailText: String): Boolean {
        val error = when {
            TextUtils.isEmpty(emailText) -> context.getString(R.string.error_empty_email)
            !Patterns.EMAIL_ADDRESS.matcher(emailText).matches() -> context.getString(R.string.error_invalid_email)
            else -> null
        }
        showErrorForEmailLayoutLiveData.value = error
        return error == null
    }

    private fun isPasswordEntered(): Boolean {
        if (TextUtils.isEmpty(pass.get())) {
            showErrorForPasswordLayoutLiveData.value = context.getString(R.string.error_empty_password)
            return false
        }
        return true
    }

    /**
     * The new-password rules of the change-password screen: both fields filled, equal, at least
     * 8 printable ASCII characters and no space. The first failing rule reports.
     */
    private fun isNewPasswordCorrect(): Boolean {
        val newPassword = pass.get().orEmpty()
        val newPasswordConf = passConf.get().orEmpty()
        var result = isPasswordEntered()
        if (TextUtils.isEmpty(newPasswordConf)) {
            result = false
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.error_empty_confirm_password)
        }
        if (!result) return false

        val passwordError = when {
            newPassword != newPasswordConf -> {
                showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.error_password_not_mutch)
                context.getString(R.string.error_password_not_mutch)
            }
            newPassword.length < 8 -> context.getString(R.string.error_bad_password)
            newPassword.contains(" ") -> context.getString(R.string.error_space_in_password)
            !Regex("^[ -~]{8,}\$").matches(newPassword) -> context.getString(R.string.error_bad_password_format)
            else -> null
        }
        showErrorForPasswordLayoutLiveData.value = passwordError
        return passwordError == null
    }

    private fun isNetworkAvailable(): Boolean {
        if (!NetworkProvider.isNetworkAvailable(context)) {
            isNeedShowNoInternetErrorLiveData.value = true
            return false
        }
        return true
    }
}
