/*
 * Makes SettingsFragment injectable: its fragment-scoped subcomponent builder is bound into the
 * class-keyed map of AndroidInjector factories used for dispatch.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.settings.SettingsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSettingsFragment$app_release {

  private VpnActivityModule_ProvideSettingsFragment$app_release() {}

  /**
   * Only one binding per ClassKey is allowed in the map, so SettingsFragment may be registered
   * here alone.
   */
  @Binds
  @ClassKey(SettingsFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {}
  }
}
