/*
 * Makes VpnFragment injectable: the fragment-scoped subcomponent builder is bound into the
 * class-keyed injector factory map, which dispatch consults when the fragment is injected.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideVpnFragment$app_release {

  private VpnActivityModule_ProvideVpnFragment$app_release() {}

  /**
   * VpnFragment is in this package, so it needs no import.
   */
  @Binds
  @ClassKey(VpnFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VpnFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface VpnFragmentSubcomponent extends AndroidInjector<VpnFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VpnFragment> {}
  }
}
