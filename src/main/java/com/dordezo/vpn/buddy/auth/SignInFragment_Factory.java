/*
 * Builds SignInFragment instances for the dependency graph. Each get() constructs a new fragment
 * with its no-argument constructor, then sets the child fragment injector and the view model
 * factory, reading both providers at that moment. The static methods let callers build or wire a
 * fragment without keeping a factory object.
 */
package com.dordezo.vpn.buddy.auth;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInFragment_Factory implements Factory<SignInFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SignInFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SignInFragment get() {
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static SignInFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    SignInFragment instance = newSignInFragment();
    // The DaggerFragment field is set before the BaseFragment field, base class first. Both
    // helpers accept a SignInFragment, so it is a subclass of both.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static SignInFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SignInFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Plain construction with no fields set; callers must still inject, as provideInstance does.
   */
  public static SignInFragment newSignInFragment() {
    return new SignInFragment();
  }
}
