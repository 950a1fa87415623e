/*
 * Registers ProtocolsFragment for Dagger Android injection: a fragment-scoped subcomponent injects
 * it, and its builder is bound into the injector factory map under ProtocolsFragment's class.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideProtocolsFragment$app_release {

  private VpnActivityModule_ProvideProtocolsFragment$app_release() {}

  @Binds
  @ClassKey(ProtocolsFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ProtocolsFragmentSubcomponent.Builder builder);

  /**
   * Bindings marked FragmentScoped inside this subcomponent yield one instance per injected
   * fragment.
   */
  @Subcomponent
  @FragmentScoped
  public interface ProtocolsFragmentSubcomponent extends AndroidInjector<ProtocolsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProtocolsFragment> {}
  }
}
