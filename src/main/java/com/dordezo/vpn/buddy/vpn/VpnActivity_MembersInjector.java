/*
 * Fills a VpnActivity's injected fields once the activity exists. injectMembers first sets the two
 * fragment injectors inherited from DaggerAppCompatActivity, then stores a lazily created, cached
 * handle for each of eight screens, then the view model factory. The constructor and create only
 * keep the eleven providers; nothing is fetched until injectMembers runs. The static inject
 * methods write the activity's package-visible fields directly, so other injection code can reuse
 * them one field at a time.
 */
package com.dordezo.vpn.buddy.vpn;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.ViewModelFactory;
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment;
import com.dordezo.vpn.buddy.purchase.PurchaseFragment;
import com.dordezo.vpn.buddy.servers.ServersFragment;
import com.dordezo.vpn.buddy.settings.SettingsFragment;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment;
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class VpnActivity_MembersInjector implements MembersInjector<VpnActivity> {
  /**
   * Yields the injector that dispatches support-library fragments to their subcomponents; it is
   * fetched on each injectMembers call.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Same role for android.app fragments, which use a separate dispatcher type.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Each of these eight fragment providers is wrapped with DoubleCheck.lazy in injectMembers
   * instead of being called, so a screen's fragment is built only when the activity first asks for
   * it.
   */
  private final Provider<VpnFragment> providerVpnFragmentProvider;

  private final Provider<ServersFragment> providerServersFragmentProvider;

  private final Provider<SettingsFragment> providerSettingsFragmentProvider;

  private final Provider<PurchaseFragment> providerPurchaseFragmentProvider;

  private final Provider<InterstitialFragment> providerInterstitialFragmentProvider;

  private final Provider<ProtocolsFragment> providerProtocolsFragmentProvider;

  private final Provider<KillSwitchFragment> providerKillSwitchFragmentProvider;

  private final Provider<TrustedNetworksFragment> providerTrustedNetworksFragmentProvider;

  /**
   * Unlike the fragment providers, this one is resolved eagerly in injectMembers.
   */
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Arguments must come in this exact order, the same as in create; each is stored unchanged.
   */
  public VpnActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<VpnFragment> providerVpnFragmentProvider,
      Provider<ServersFragment> providerServersFragmentProvider,
      Provider<SettingsFragment> providerSettingsFragmentProvider,
      Provider<PurchaseFragment> providerPurchaseFragmentProvider,
      Provider<InterstitialFragment> providerInterstitialFragmentProvider,
      Provider<ProtocolsFragment> providerProtocolsFragmentProvider,
      Provider<KillSwitchFragment> providerKillSwitchFragmentProvider,
      Provider<TrustedNetworksFragment> providerTrustedNetworksFragmentProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.providerVpnFragmentProvider = providerVpnFragmentProvider;
    this.providerServersFragmentProvider = providerServersFragmentProvider;
    this.providerSettingsFragmentProvider = providerSettingsFragmentProvider;
    this.providerPurchaseFragmentProvider = providerPurchaseFragmentProvider;
    this.providerInterstitialFragmentProvider = providerInterstitialFragmentProvider;
    this.providerProtocolsFragmentProvider = providerProtocolsFragmentProvider;
    this.providerKillSwitchFragmentProvider = providerKillSwitchFragmentProvider;
    this.providerTrustedNetworksFragmentProvider = providerTrustedNetworksFragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Equivalent to the constructor, but returns the instance typed as MembersInjector<VpnActivity>.
   */
  public static MembersInjector<VpnActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<VpnFragment> providerVpnFragmentProvider,
      Provider<ServersFragment> providerServersFragmentProvider,
      Provider<SettingsFragment> providerSettingsFragmentProvider,
      Provider<PurchaseFragment> providerPurchaseFragmentProvider,
      Provider<InterstitialFragment> providerInterstitialFragmentProvider,
      Provider<ProtocolsFragment> providerProtocolsFragmentProvider,
      Provider<KillSwitchFragment> providerKillSwitchFragmentProvider,
      Provider<TrustedNetworksFragment> providerTrustedNetworksFragmentProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        providerVpnFragmentProvider,
        providerServersFragmentProvider,
        providerSettingsFragmentProvider,
        providerPurchaseFragmentProvider,
        providerInterstitialFragmentProvider,
        providerProtocolsFragmentProvider,
        providerKillSwitchFragmentProvider,
        providerTrustedNetworksFragmentProvider,
        viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VpnActivity instance) {
    // Base-class fields are written before the subclass fields below; a provider that throws here
    // stops injection before any fragment handle is set.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls the provider on its first get() and caches the
    // result, so repeated get() calls on one activity return the same fragment; each injectMembers
    // call makes new handles, so a re-injected activity starts with no cached fragments.
    injectProviderVpnFragment(instance, DoubleCheck.lazy(providerVpnFragmentProvider));
    injectProviderServersFragment(instance, DoubleCheck.lazy(providerServersFragmentProvider));
    injectProviderSettingsFragment(instance, DoubleCheck.lazy(providerSettingsFragmentProvider));
    injectProviderPurchaseFragment(instance, DoubleCheck.lazy(providerPurchaseFragmentProvider));
    injectProviderInterstitialFragment(
        instance, DoubleCheck.lazy(providerInterstitialFragmentProvider));
    injectProviderProtocolsFragment(instance, DoubleCheck.lazy(providerProtocolsFragmentProvider));
    injectProviderKillSwitchFragment(
        instance, DoubleCheck.lazy(providerKillSwitchFragmentProvider));
    injectProviderTrustedNetworksFragment(
        instance, DoubleCheck.lazy(providerTrustedNetworksFragmentProvider));
    // The view model factory is fetched at once, so it is ready as soon as injectMembers returns.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so providerVpnFragment on VpnActivity must not be private; every
   * inject method below keeps the same rule for its own field.
   */
  public static void injectProviderVpnFragment(
      VpnActivity instance, Lazy<VpnFragment> providerVpnFragment) {
    instance.providerVpnFragment = providerVpnFragment;
  }

  public static void injectProviderServersFragment(
      VpnActivity instance, Lazy<ServersFragment> providerServersFragment) {
    instance.providerServersFragment = providerServersFragment;
  }

  public static void injectProviderSettingsFragment(
      VpnActivity instance, Lazy<SettingsFragment> providerSettingsFragment) {
    instance.providerSettingsFragment = providerSettingsFragment;
  }

  public static void injectProviderPurchaseFragment(
      VpnActivity instance, Lazy<PurchaseFragment> providerPurchaseFragment) {
    instance.providerPurchaseFragment = providerPurchaseFragment;
  }

  public static void injectProviderInterstitialFragment(
      VpnActivity instance, Lazy<InterstitialFragment> providerInterstitialFragment) {
    instance.providerInterstitialFragment = providerInterstitialFragment;
  }

  public static void injectProviderProtocolsFragment(
      VpnActivity instance, Lazy<ProtocolsFragment> providerProtocolsFragment) {
    instance.providerProtocolsFragment = providerProtocolsFragment;
  }

  public static void injectProviderKillSwitchFragment(
      VpnActivity instance, Lazy<KillSwitchFragment> providerKillSwitchFragment) {
    instance.providerKillSwitchFragment = providerKillSwitchFragment;
  }

  public static void injectProviderTrustedNetworksFragment(
      VpnActivity instance, Lazy<TrustedNetworksFragment> providerTrustedNetworksFragment) {
    instance.providerTrustedNetworksFragment = providerTrustedNetworksFragment;
  }

  /**
   * Can be called alone to replace only the view model factory; a null argument is stored as null.
   */
  public static void injectViewModelFactory(VpnActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
