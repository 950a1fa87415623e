/*
 * Creates InterstitialFragment instances with their injected fields filled. provideInstance makes
 * the fragment with its no-argument constructor, then sets the child fragment injector and the
 * view model factory from the two providers. get is the instance entry point and runs the same
 * steps, while newInterstitialFragment skips injection entirely.
 */
package com.dordezo.vpn.buddy.interstitial;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterstitialFragment_Factory implements Factory<InterstitialFragment> {
  /**
   * Source of the DispatchingAndroidInjector stored on the fragment for injecting its child
   * fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public InterstitialFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public InterstitialFragment get() {
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static InterstitialFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    InterstitialFragment instance = new InterstitialFragment();
    // Injection runs after construction, so the fragment's fields are still unset inside its
    // constructor; the child injector is set before the view model factory.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static InterstitialFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new InterstitialFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Returns a bare fragment with neither field injected.
   */
  public static InterstitialFragment newInterstitialFragment() {
    return new InterstitialFragment();
  }
}
