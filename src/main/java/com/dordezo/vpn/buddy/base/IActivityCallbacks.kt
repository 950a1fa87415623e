/*
 * Screens a host activity can switch to when BaseFragment.showFragment matches a fragment class
 * name.
 */
package com.dordezo.vpn.buddy.base

interface IActivityCallbacks {

    fun showVpnFragment()
    fun showServersFragment()
    fun showSettingsFragment()
    fun showSubscriptionsFragment()
    fun showInterstitialFragment()
    fun showProtocolsFragment()
    fun showKillSwitchFragment()
    fun showTrustedNetworksFragment()

}
