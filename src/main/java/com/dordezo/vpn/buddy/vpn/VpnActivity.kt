/*
 * Hosts every VPN-area screen in one container and swaps them in response to IActivityCallbacks
 * calls and to boolean LiveData flags from two activity-scoped view models. Fragments come from
 * Dagger Lazy providers: each one is built on its first get() and the same instance is reused
 * afterwards. onCreate must finish before showVpnFragment or showSignInActivity run, because both
 * write to the view models it assigns. Each switch is a replace with commitAllowingStateLoss, and
 * no back-stack entry is added here.
 */
package com.dordezo.vpn.buddy.vpn

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseActivity
import com.dordezo.vpn.buddy.base.IActivityCallbacks
import com.dordezo.vpn.buddy.base.ViewModelFactory
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment
import com.dordezo.vpn.buddy.purchase.PurchaseFragment
import com.dordezo.vpn.buddy.servers.ServersFragment
import com.dordezo.vpn.buddy.servers.ServersViewModel
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.settings.SettingsViewModel
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment
import com.dordezo.vpn.buddy.utils.NavigationManager
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import com.noelchew.ncapprating.library.PlayStoreUtil

import dagger.Lazy

import javax.inject.Inject

class VpnActivity : BaseActivity(), IActivityCallbacks {

    override fun getLayoutRes(): Int = R.layout.activity_sign_in
    override fun getContainerId(): Int = R.id.fragment_container
    /**
     * Uses the same Lazy as showVpnFragment, so the starting screen and later returns to it share
     * one fragment instance.
     */
    override fun getDefaultFragment(): VpnFragment = providerVpnFragment.get()

    /**
     * Dagger Lazy defers building each fragment until get() and then caches it, so screens never
     * shown are never created.
     */
    @Inject internal lateinit var providerVpnFragment: Lazy<VpnFragment>
    @Inject internal lateinit var providerSettingsFragment: Lazy<SettingsFragment>
    @Inject internal lateinit var providerServersFragment: Lazy<ServersFragment>
    @Inject internal lateinit var providerInterstitialFragment: Lazy<InterstitialFragment>
    @Inject internal lateinit var providerProtocolsFragment: Lazy<ProtocolsFragment>
    @Inject internal lateinit var providerKillSwitchFragment: Lazy<KillSwitchFragment>
    @Inject internal lateinit var providerTrustedNetworksFragment: Lazy<TrustedNetworksFragment>
    @Inject internal lateinit var providerPurchaseFragment: Lazy<PurchaseFragment>

    @Inject internal lateinit var viewModelFactory: ViewModelFactory

    /**
     * These are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modelServers: ServersViewModel
    private lateinit var modelSettings: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity means a fragment that requests the same class with the activity
        // as owner gets this instance and can raise the flags observed below.
        modelServers = ViewModelProviders.of(this, viewModelFactory)[ServersViewModel::class.java]
        modelSettings = ViewModelProviders.of(this, viewModelFactory)[SettingsViewModel::class.java]

        // Only true triggers a switch. showVpnFragment writes false back, which calls this
        // observer again and is ignored, so the reset cannot loop.
        modelServers.showVpnFragmentLiveData.observe(this, Observer {
            if (it) showVpnFragment()
        })

        modelSettings.showVpnFragmentLiveData.observe(this, Observer {
            if (it) showVpnFragment()
        })

        // A true flag means the user must sign in again, so this screen is left for the sign-in
        // activity.
        modelSettings.showSignInActivityLiveData.observe(this, Observer {
            if (it) showSignInActivity()
        })
    }

    private fun showRatingDialog() {
        val listener = object: NcAppRatingListener {
            override fun onOpenMarket(rating: Int) {
                PlayStoreUtil.rateUs(this@VpnActivity)
            }
            override fun onShowFeedbackDialog(rating: Int) {}
            override fun onCancelClicked() {}
            override fun onNoClicked() {}
        }

        val config = NcAppRatingConfig(0, 1, 3, listener)

        NcAppRating(this, config).showRateDialogIfNeeded()
    }

    override fun showVpnFragment() {
        // Reset the flags before switching, because LiveData redelivers its latest value to a new
        // observer and would otherwise reopen this screen after recreation.
        modelServers.showVpnFragmentLiveData.value = false
        modelSettings.showVpnFragmentLiveData.value = false
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // for example while a flag is delivered late. The cost is that this change may not survive
        // restoration.
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerVpnFragment.get()).commitAllowingStateLoss()
    }

    /**
     * This and the following show methods only replace the container content. Unlike
     * showVpnFragment, they do not touch the view-model flags.
     */
    override fun showServersFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerServersFragment.get()).commitAllowingStateLoss()
    }

    override fun showSettingsFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerSettingsFragment.get()).commitAllowingStateLoss()
    }

    override fun showSubscriptionsFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerPurchaseFragment.get()).commitAllowingStateLoss()
    }

    override fun showInterstitialFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerInterstitialFragment.get()).commitAllowingStateLoss()
    }

    override fun showProtocolsFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerProtocolsFragment.get()).commitAllowingStateLoss()
    }

    override fun showKillSwitchFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerKillSwitchFragment.get()).commitAllowingStateLoss()
    }

    override fun showTrustedNetworksFragment() {
        supportFragmentManager.beginTransaction().replace(getContainerId(), providerTrustedNetworksFragment.get()).commitAllowingStateLoss()
    }

    private fun showSignInActivity() {
        // The flag is cleared first so that a redelivered true cannot launch sign-in a second
        // time. finish() then removes this activity, so Back from sign-in does not come back here.
        modelSettings.showSignInActivityLiveData.value = false
        NavigationManager.openSignInActivity(this)
        finish()
    }
}
