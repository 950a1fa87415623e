/*
 * Builds TrustedNetworksFragment instances for Dagger, either through the Provider-based get()
 * path or through the static helpers. Each call to get() or provideInstance creates a fresh
 * fragment with the no-argument constructor and then fills two fields from the supplied providers.
 * create only wraps the two providers for later use. newTrustedNetworksFragment skips injection
 * entirely.
 */
package com.dordezo.vpn.buddy.settings.trustednet;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrustedNetworksFragment_Factory implements Factory<TrustedNetworksFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public TrustedNetworksFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public TrustedNetworksFragment get() {
    // Delegates to provideInstance, so no instance is cached here: two get() calls give two
    // distinct fragments.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static TrustedNetworksFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    TrustedNetworksFragment instance = new TrustedNetworksFragment();
    // Fields from the DaggerFragment level are set before the BaseFragment field; each provider is
    // queried once per created fragment.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static TrustedNetworksFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new TrustedNetworksFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Returns a fragment with neither field set, for callers that inject members afterwards.
   */
  public static TrustedNetworksFragment newTrustedNetworksFragment() {
    return new TrustedNetworksFragment();
  }
}
