/*
 * Makes ServersFragment injectable: the subcomponent's builder is bound as the injector factory
 * keyed by ServersFragment's class, and the fragment-scoped subcomponent then performs the
 * injection.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.servers.ServersFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideServersFragment$app_release {

  private VpnActivityModule_ProvideServersFragment$app_release() {}

  /**
   * Binds rather than provides, so Dagger uses the builder itself as the map value.
   */
  @Binds
  @ClassKey(ServersFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServersFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface ServersFragmentSubcomponent extends AndroidInjector<ServersFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ServersFragment> {}
  }
}
