/*
 * Registers TrustedNetworksFragment for Dagger Android injection: its fragment-scoped subcomponent
 * builder is bound as an AndroidInjector.Factory in the map keyed by fragment class.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideTrustedNetworks$app_release {

  private VpnActivityModule_ProvideTrustedNetworks$app_release() {}

  @Binds
  @ClassKey(TrustedNetworksFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TrustedNetworksFragmentSubcomponent.Builder builder);

  /**
   * Each injected fragment gets its own subcomponent instance, so FragmentScoped bindings are not
   * shared between two TrustedNetworksFragment instances.
   */
  @Subcomponent
  @FragmentScoped
  public interface TrustedNetworksFragmentSubcomponent extends AndroidInjector<TrustedNetworksFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TrustedNetworksFragment> {}
  }
}
