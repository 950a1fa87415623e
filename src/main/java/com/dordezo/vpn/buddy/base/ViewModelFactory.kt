/*
 * Builds the view models that screens request, all from one set of injected dependencies. The
 * requested class is tested with isAssignableFrom branch by branch, in a fixed order.
 * VpnViewModel, ServersViewModel and SettingsViewModel are cached in a process-wide map in the
 * companion object, keyed by their simple class name. Every request for them after the first
 * returns that same instance until clear() is called. All other view models are built fresh on
 * each call, and an unlisted class throws IllegalArgumentException.
 */
package com.dordezo.vpn.buddy.base

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dordezo.vpn.buddy.auth.SignInViewModel
import com.dordezo.vpn.buddy.interstitial.InterstitialViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.purchase.PurchaseViewModel
import com.dordezo.vpn.buddy.servers.ServersViewModel
import com.dordezo.vpn.buddy.settings.SettingsViewModel
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchViewModel
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsViewModel
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksViewModel
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider
import com.dordezo.vpn.buddy.vpn.VpnViewModel

class ViewModelFactory(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager,
    private val fingerprintManager: GoogleFingerprintProvider,
    private val eventManager: EventManager
) : ViewModelProvider.NewInstanceFactory() {

    companion object {
        // Shared instances of the view models that are kept alive across screens
        private val hashMapViewModel: HashMap<String, ViewModel> = HashMap()

        /**
         * Overwrites any instance already stored under the same key. create uses the class simple
         * name as the key, for example "VpnViewModel".
         */
        fun addViewModel(key: String, viewModel: ViewModel) {
            hashMapViewModel[key] = viewModel
        }

        /**
         * Returns null when nothing is stored for the key, which create takes as the signal to
         * build and store a new instance.
         */
        fun getViewModel(key: String): ViewModel? {
            return hashMapViewModel[key]
        }

        /**
         * Empties the cache, so the next create call for a cached type builds a new instance.
         */
        fun clear() {
            hashMapViewModel.clear()
        }
    }

    /**
     * The when expression yields a ViewModel and is cast to T at the end. The cast cannot be
     * checked at runtime because of type erasure, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom is true when modelClass is the listed class or one of its supertypes,
        // so the first matching branch decides which view model is built.
        modelClass.isAssignableFrom(SignInViewModel::class.java) -> {
            SignInViewModel(context, ksApi, sharedPrefManager, eventManager, fingerprintManager)
        }
        modelClass.isAssignableFrom(VpnViewModel::class.java) -> {
            // A cache hit is returned as is. On a miss, the new instance is stored before it is
            // returned, so later requests through any factory get the same object.
            if (getViewModel(VpnViewModel::class.java.simpleName) != null) {
                getViewModel(VpnViewModel::class.java.simpleName)!!
            } else {
                val localViewModel = VpnViewModel(context, ksApi)
                addViewModel(VpnViewModel::class.java.simpleName, localViewModel)
                localViewModel
            }
        }
        modelClass.isAssignableFrom(ServersViewModel::class.java) -> {
            if (getViewModel(ServersViewModel::class.java.simpleName) != null) {
                getViewModel(ServersViewModel::class.java.simpleName)!!
            } else {
                val localViewModel = ServersViewModel(context, ksApi, sharedPrefManager)
                addViewModel(ServersViewModel::class.java.simpleName, localViewModel)
                localViewModel
            }
        }
        modelClass.isAssignableFrom(SettingsViewModel::class.java) -> {
            if (getViewModel(SettingsViewModel::class.java.simpleName) != null) {
                getViewModel(SettingsViewModel::class.java.simpleName)!!
            } else {
                val localViewModel = SettingsViewModel(context, ksApi, sharedPrefManager, fingerprintManager)
                addViewModel(SettingsViewModel::class.java.simpleName, localViewModel)
                localViewModel
            }
        }
        modelClass.isAssignableFrom(PurchaseViewModel::class.java) -> {
            // Built fresh on every request, unlike the three cached types above.
            PurchaseViewModel(context, ksApi, eventManager, sharedPrefManager)
        }
        modelClass.isAssignableFrom(InterstitialViewModel::class.java) -> {
            InterstitialViewModel(context, ksApi, eventManager, sharedPrefManager)
        }
        modelClass.isAssignableFrom(ProtocolsViewModel::class.java) -> {
            ProtocolsViewModel(context, ksApi, eventManager, sharedPrefManager)
        }
        modelClass.isAssignableFrom(KillSwitchViewModel::class.java) -> {
            // Needs none of the factory's dependencies.
            KillSwitchViewModel()
        }
        modelClass.isAssignableFrom(TrustedNetworksViewModel::class.java) -> {
            TrustedNetworksViewModel(context, ksApi, sharedPrefManager)
        }
        else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    } as T
}
