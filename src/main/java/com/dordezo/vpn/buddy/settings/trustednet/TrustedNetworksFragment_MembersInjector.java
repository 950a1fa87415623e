/*
 * Fills the injectable fields of a TrustedNetworksFragment that already exists, such as one the
 * framework recreated, rather than constructing one. It holds the same two providers as the
 * matching factory and sets the fields in the same order. The child fragment injector is set first
 * and the view model factory second. Each providers' get() is called anew on every injectMembers
 * call, so repeated injection may hand the fragment new objects.
 */
package com.dordezo.vpn.buddy.settings.trustednet;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class TrustedNetworksFragment_MembersInjector implements MembersInjector<TrustedNetworksFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public TrustedNetworksFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TrustedNetworksFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    // Returned as the MembersInjector interface so callers depend only on injectMembers.
    return new TrustedNetworksFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TrustedNetworksFragment instance) {
    // The instance must already be constructed; this step only assigns the two fields and does not
    // create anything.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
