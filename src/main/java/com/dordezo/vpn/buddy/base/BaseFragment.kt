/*
 * Shared fragment base with an injected ViewModel factory, a progress dialog kept in the child
 * FragmentManager under one tag, keyboard and toast helpers, and navigation by class name through
 * a host that implements IActivityCallbacks.
 */
package com.dordezo.vpn.buddy.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment
import com.dordezo.vpn.buddy.purchase.PurchaseFragment
import com.dordezo.vpn.buddy.servers.ServersFragment
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment
import com.dordezo.vpn.buddy.utils.ProgressDialog
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.vpn.VpnFragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject

abstract class BaseFragment : DaggerFragment() {

    @Inject
    protected lateinit var viewModelFactory: ViewModelFactory

    /**
     * True between onSaveInstanceState and the next onResume; fragment transactions committed in
     * that window throw IllegalStateException, so both dialog helpers return early while it is
     * set.
     */
    private var isInstanceStateSaved = false

    @LayoutRes
    internal abstract fun getLayoutRes(): Int

    override fun onResume() {
        super.onResume()
        isInstanceStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isInstanceStateSaved = true
    }

    protected fun showProgressbarDialog() {
        if (isInstanceStateSaved) return
        val isAddedProgressbar =
            childFragmentManager.findFragmentByTag(PROGRESS_TAG) != null
        if (!isAddedProgressbar) {
            ProgressDialog().show(childFragmentManager, PROGRESS_TAG)
            // Runs the show transaction at once, so a second call finds the tag and adds no
            // duplicate dialog.
            childFragmentManager.executePendingTransactions()
        }
    }

    protected fun hideProgressbarDialog() {
        if (isInstanceStateSaved) return
        val progressDialogFragment =
            childFragmentManager.findFragmentByTag(PROGRESS_TAG) as ProgressDialog?
        if (progressDialogFragment != null) {
            // The dismissal is also flushed at once, so a showProgressbarDialog call right after
            // sees no dialog and adds a new one.
            progressDialogFragment.dismissAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
    }

    protected fun showMsgNoInternet() {
        // Shows the toast only while attached to an activity; otherwise nothing happens.
        this.activity?.resources?.getString(R.string.error_no_internet)?.let { message ->
            this.activity?.let { activity ->
                ShowMsgManager.showLongToast(
                    activity,
                    message
                )
            }
        }
    }

    /**
     * Toggles the soft keyboard by force without a target view; if the keyboard is already shown,
     * toggling can hide it.
     */
    protected fun showKeyboard() {
        val imm =
            this.activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Asks for the keyboard for the given view, marked as an implicit request rather than a user
     * one.
     */
    protected fun showKeyboard(v: View) {
        val imm =
            this.activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    protected fun hideKeyboard() {
        val imm =
            this.activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.let {
            // Uses the window token of whichever view in the activity currently has focus.
            imm.hideSoftInputFromWindow(this.activity?.currentFocus?.windowToken, 0)
        }
    }

    protected fun showFragment(newFragment: String) {
        // Matches the simple class name; an unknown name, or a host that does not implement
        // IActivityCallbacks, changes no screen, but the keyboard is still hidden.
        when (newFragment) {
            VpnFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showVpnFragment()
            ServersFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showServersFragment()
            SettingsFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showSettingsFragment()
            PurchaseFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showSubscriptionsFragment()
            InterstitialFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showInterstitialFragment()
            ProtocolsFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showProtocolsFragment()
            KillSwitchFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showKillSwitchFragment()
            TrustedNetworksFragment::class.java.simpleName -> (this.activity as? IActivityCallbacks)?.showTrustedNetworksFragment()
        }
        hideKeyboard()
    }

    companion object {
        const val PROGRESS_TAG = "progress_bar"
    }
}
