/*
 * Registers KillSwitchFragment for Dagger Android injection: its builder is bound as an
 * AndroidInjector.Factory in the class-keyed map, and the fragment-scoped subcomponent it builds
 * injects the fragment.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideKillSwitchFragment$app_release {

  private VpnActivityModule_ProvideKillSwitchFragment$app_release() {}

  /**
   * The ClassKey must match the subcomponent's target type, or dispatch would hand the fragment to
   * the wrong injector.
   */
  @Binds
  @ClassKey(KillSwitchFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      KillSwitchFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface KillSwitchFragmentSubcomponent extends AndroidInjector<KillSwitchFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<KillSwitchFragment> {}
  }
}
