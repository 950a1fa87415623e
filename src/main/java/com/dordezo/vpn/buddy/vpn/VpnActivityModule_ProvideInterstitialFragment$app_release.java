/*
 * Registers InterstitialFragment for Dagger Android injection: a fragment-scoped subcomponent
 * injects the fragment, and its builder goes into the map of injector factories under the
 * fragment's class, where a DispatchingAndroidInjector finds it.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideInterstitialFragment$app_release {

  /**
   * The module is only read for its abstract bindings, so it is never instantiated.
   */
  private VpnActivityModule_ProvideInterstitialFragment$app_release() {}

  @Binds
  @ClassKey(InterstitialFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      InterstitialFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface InterstitialFragmentSubcomponent extends AndroidInjector<InterstitialFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<InterstitialFragment> {}
  }
}
