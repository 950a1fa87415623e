/*
 * Drives the settings screen: taps on its rows open other screens by class name through
 * showFragment, start mail and store-page intents, or pass switch states to SettingsViewModel. The
 * view model is created in onCreate. onCreateView then binds it to the layout, wires the listeners
 * and LiveData observers in subscribe, and calls model.subscribe. The layout holds two panels, the
 * settings list and a change-password form, and animations swap between them.
 * isChangePasswordOnScreen records which panel is shown, so the close button and back press return
 * to the list before leaving for the VPN screen. Observers copy error texts, switch states, row
 * visibility and alert messages from the model into the views.
 */
package com.dordezo.vpn.buddy.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentSettingsBinding
import com.dordezo.vpn.buddy.purchase.PurchaseFragment
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment
import com.dordezo.vpn.buddy.utils.AnimationUtils
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.vpn.VpnFragment
import java.util.Locale
import javax.inject.Inject

class SettingsFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    /**
     * Set in onCreate with the factory from BaseFragment, and read by onCreateView, so onCreate
     * must run first.
     */
    private lateinit var model: SettingsViewModel
    private lateinit var binding: FragmentSettingsBinding
    /**
     * Holds the open logout confirmation. A non-null value stops a second dialog from opening, and
     * the dismiss listener clears it.
     */
    private var logoutDialog: AlertDialog? = null

    /**
     * True while the change-password panel is visible. showChangePasswordScreen sets it,
     * showSettingsScreen clears it, and onBackPressed reads it.
     */
    private var isChangePasswordOnScreen: Boolean = false

    /**
     * Kept as a field so the same instance can be removed and attached again around changes to
     * isChecked made from code.
     */
    private val toggleListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            model.toggleRememberPasswordOption(isChecked)
        }
    }

    private val fingerprintToggleListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // The option reaches the model only on API 23 (M) and newer. On older releases the
            // switch still moves but the model is not told.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                model.toggleFingerprintProtectionOption(isChecked)
        }
    }

    override fun getLayoutRes() = R.layout.fragment_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model outlives recreation of the fragment's
        // view.
        model = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding.model is assigned before subscribe runs, because the layout's bindings read the
        // model.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.model = model
        // Observers use viewLifecycleOwner, so they are removed when this view is destroyed and
        // registered again on the next onCreateView.
        subscribe()
        model.subscribe()
        return binding.root
    }

    private fun subscribe() {
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer {
            // Comparing with true treats null as false, so a null value hides the progress dialog.
            if (it == true)
                showProgressbarDialog()
            else
                hideProgressbarDialog()
        })

        binding.settingsClose.setOnClickListener {
            onBackPressed()
        }

        binding.settingBtnLogout.setOnClickListener {
            showLogOutDialog()
        }

        binding.settingsPurchaseClicker.setOnClickListener {
            showFragment(PurchaseFragment::class.java.simpleName)
        }

        binding.settingsChangePasswordClicker.setOnClickListener {
            showChangePasswordScreen()
        }

        // Tapping the row flips the switch, which fires toggleListener and reaches the model the
        // same way a tap on the switch does.
        binding.settingsRememberPasswordClicker.setOnClickListener {
            binding.swRememberToggle.toggle()
        }

        binding.settingsFingerprintClicker.setOnClickListener {
            binding.swFingerprintToggle.toggle()
        }

        binding.swRememberToggle.setOnCheckedChangeListener(toggleListener)
        binding.swFingerprintToggle.setOnCheckedChangeListener(fingerprintToggleListener)

        binding.settingsRateUsClicker.setOnClickListener {
            showRateUsScreen()
        }

        binding.settingsSupportClicker.setOnClickListener {
            showEmailScreen()
        }

        binding.settingsProtocolsClicker.setOnClickListener {
            showProtocolsScreen()
        }

        binding.settingsKillswitchClicker.setOnClickListener {
            showKillSwitchScreen()
        }


        binding.settingsTrustednetClicker.setOnClickListener {
            showTrustedNetworksFragment()
        }

        model.showErrorForCurrentPassLayoutLiveData.observe(viewLifecycleOwner, Observer {
            // A null message turns the error display off. Any other text is shown under the field.
            // The two observers below follow the same rule.
            binding.changePasswordCurrentEtLayout.isErrorEnabled = it != null
            binding.changePasswordCurrentEtLayout.error = it
        })

        model.showErrorForNewPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer {
            binding.changePasswordNewPassEtLayout.isErrorEnabled = it != null
            binding.changePasswordNewPassEtLayout.error = it
        })

        model.showErrorForConfirmPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer {
            binding.changePasswordConfNewPassEtLayout.isErrorEnabled = it != null
            binding.changePasswordConfNewPassEtLayout.error = it
        })

        // The listener is detached so that setting the state from the model does not call back into it
        model.rememberPasswordEnabledLiveData.observe(viewLifecycleOwner, Observer {
            binding.swRememberToggle.setOnCheckedChangeListener(null)
            // The value is forced non-null, so the model must post a real Boolean here or this
            // line throws.
            binding.swRememberToggle.isChecked = it!!
            binding.swRememberToggle.setOnCheckedChangeListener(toggleListener)
        })

        model.currentProtoNameLiveData.observe(viewLifecycleOwner, Observer {
            binding.settingsProtocolsTvSecond.text = it
        })

        model.showKillSwitchItemLiveData.observe(viewLifecycleOwner, Observer {
            // GONE, not INVISIBLE, so the list closes up around the hidden kill-switch row.
            if (it!!)
                binding.settingsKillswitchClicker.visibility = View.VISIBLE
            else
                binding.settingsKillswitchClicker.visibility = View.GONE
        })

        model.fingerprintAvailableLiveData.observe(viewLifecycleOwner, Observer {
            binding.settingsFingerprintClicker.visibility = if (it!!)
                View.VISIBLE
            else View.GONE
        })

        model.fingerprintEnabledLiveData.observe(viewLifecycleOwner, Observer {
            // Detached for the same reason as the remember switch, so model state is not sent back
            // to toggleFingerprintProtectionOption.
            binding.swFingerprintToggle.setOnCheckedChangeListener(null)
            binding.swFingerprintToggle.isChecked = it!!
            binding.swFingerprintToggle.setOnCheckedChangeListener(fingerprintToggleListener)
        })

        binding.changePasswordBackBtn.setOnClickListener {
            showSettingsScreen()
        }

        // Only the keyboard's Done action on the confirm field submits, and returning true
        // consumes it. Other actions return false and keep their default handling.
        binding.changePasswordConfNewPassEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.confirmBtnClick()
                true
            } else
                false
        }

        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer {
            // Null is skipped, so clearing the value in the model shows nothing.
            if (it == null)
                return@Observer
            hideKeyboard()
            // Success is detected by comparing the message with the localized "done" string. That
            // text shows as a toast and returns to the list, which also clears the password
            // fields. Any other text opens an error dialog and the form stays open.
            if (it == activity!!.getString(R.string.done)) {
                ShowMsgManager.showShortToast(activity!!, it)
                showSettingsScreen()
            } else
                ShowMsgManager.showAlertDialog(activity!!, activity!!.getString(R.string.error), it,
                    activity!!.getString(R.string.btn_ok_title)).show()

        })

        model.fingerprintNotAddedLiveData.observe(viewLifecycleOwner, Observer {
            // Only true opens the dialog, and false is ignored.
            if (it!!)
                showFingerprintNotAddedDialog()
        })
    }

    private fun showFingerprintNotAddedDialog() {
        ShowMsgManager.showAlertDialog(
            context = activity!!,
            title = getString(R.string.information),
            msg = getString(R.string.S_FINGERPRINT_NOT_ADDED),
            positiveBtnTitle = getString(R.string.S_OK)
        ).show()
    }

    private fun showProtocolsScreen() {
        showFragment(ProtocolsFragment::class.java.simpleName)
    }

    private fun showTrustedNetworksFragment() {
        showFragment(TrustedNetworksFragment::class.java.simpleName)
    }

    private fun showKillSwitchScreen() {
        showFragment(KillSwitchFragment::class.java.simpleName)
    }

    private fun showEmailScreen() {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // NEW_TASK starts the mail app in its own task rather than inside this activity's task.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val stringProvider = KSStringProviderManager.getInstance().stringProvider
        // The recipient comes from the shared string provider, which must already be set up,
        // because `!!` throws when it is null.
        emailIntent.setData(Uri.parse("mailto:" + stringProvider!!.supportAddress))

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.email_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, getSupportEmailBody())
        // When no app handles the mailto intent, startActivity throws, and the catch shows a long
        // toast instead.
        try {
            startActivity(emailIntent)
        } catch (ex: Exception) {
            ShowMsgManager.showLongToast(activity!!, getActivity()!!.getString(R.string.no_email_app_error))
        }
    }

    private fun showChangePasswordScreen() {
        // The flag is set before the animation starts, so a back press during the transition
        // already returns to the list.
        isChangePasswordOnScreen = true
        AnimationUtils.hideSlideUpWithAlpha(binding.settingsLayout)
        AnimationUtils.showSlidedUpWithAlpha(binding.changePasswordLayout)
    }

    private fun showSettingsScreen() {
        isChangePasswordOnScreen = false
        // The password fields are cleared every time the form is left: by its back button, by
        // system back, or after a successful change.
        model.clearPasswordFields()
        AnimationUtils.hideSlideDownWithAlpha(binding.changePasswordLayout)
        AnimationUtils.showSlideDownWithAlpha(binding.settingsLayout)
    }

    private fun showRateUsScreen() {
        val intent = Intent(Intent.ACTION_VIEW)
        // Opens the store listing with ACTION_VIEW. Unlike the mail intent, this call has no catch
        // around startActivity.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dordezo.vpn.buddy")
        intent.setData(uri)
        startActivity(intent)
    }

    private fun showLogOutDialog() {
        // Repeated taps while the dialog is open do nothing.
        if (logoutDialog != null)
            return
        logoutDialog = ShowMsgManager.showAlertDialog(
            context = activity!!,
            title = getActivity()!!.getString(R.string.information),
            msg = getActivity()!!.getString(R.string.log_out_confirm),
            positiveBtnTitle = getActivity()!!.getString(R.string.log_out),
            positiveBtnCallback = Runnable {
                model.doOnLogOut()
            },
            negativeBtnTitle = activity!!.getString(R.string.cancel))
        // Dismiss runs for the positive button, the negative button and cancellation alike, so the
        // reference is reset however the dialog closes.
        logoutDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                logoutDialog = null
            }

        })
        logoutDialog!!.show()
    }

    /**
     * Builds a text body from the localized title plus device model, Android release, a fixed app
     * version line, the account email from model.email, and the default locale's three-letter ISO
     * 639-2 code, for example "eng" for English.
     */
    private fun getSupportEmailBody() =
        getActivity()!!.getString(R.string.feedback_email_body_title) + " " + Build.MODEL + "\n" +
                "Android version: " + Build.VERSION.RELEASE + "\n" +
                "App version: 2.4\n" +
                "Account: " + model.email.get() + "\n" +
                "Device language ISO: " + Locale.getDefault().isO3Language

    /**
     * On the password panel, back returns to the settings list. Otherwise it opens VpnFragment.
     * Both paths return false.
     */
    override fun onBackPressed(): Boolean {
        if (isChangePasswordOnScreen)
            showSettingsScreen()
        else {
            showFragment(VpnFragment::class.java.simpleName)
        }
        return false
    }
}
