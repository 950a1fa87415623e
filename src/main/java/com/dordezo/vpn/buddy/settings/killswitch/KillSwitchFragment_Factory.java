package com.dordezo.vpn.buddy.settings.killswitch;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new KillSwitchFragment on every get() call (no scope here); each call pulls fresh values from
 * both providers.
 */
public final class KillSwitchFragment_Factory implements Factory<KillSwitchFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public KillSwitchFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public KillSwitchFragment get() {
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * The fragment is created with its no-arg constructor and then filled in. Fields are set in this
   * order: first the child injector from the DaggerFragment level, then the view model factory
   * from the BaseFragment level. The order matches the other fragment factories.
   */
  public static KillSwitchFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    KillSwitchFragment instance = newKillSwitchFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static KillSwitchFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new KillSwitchFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static KillSwitchFragment newKillSwitchFragment() {
    return new KillSwitchFragment();
  }
}
