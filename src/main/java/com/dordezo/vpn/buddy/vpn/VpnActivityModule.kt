/*
 * Declares to dagger.android one subcomponent per fragment that VpnActivity can show, through
 * ContributesAndroidInjector. Each fragment type can then be member-injected when it is attached.
 * Each method carries FragmentScoped, so scoped bindings live once per fragment instance rather
 * than per activity. The module has no bindings of its own and must be included where
 * VpnActivity's injector is built.
 */
package com.dordezo.vpn.buddy.vpn

import com.dordezo.vpn.buddy.di.FragmentScoped
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment
import com.dordezo.vpn.buddy.purchase.PurchaseFragment
import com.dordezo.vpn.buddy.servers.ServersFragment
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class VpnActivityModule {

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideVpnFragment(): VpnFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideSettingsFragment(): SettingsFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideServersFragment(): ServersFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideInterstitialFragment(): InterstitialFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideProtocolsFragment(): ProtocolsFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideKillSwitchFragment(): KillSwitchFragment

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideTrustedNetworks(): TrustedNetworksFragment

    /**
     * The name says subscriptions, but it supplies PurchaseFragment, the screen that
     * showSubscriptionsFragment displays.
     */
    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun provideSubscriptionsFragment(): PurchaseFragment

}
