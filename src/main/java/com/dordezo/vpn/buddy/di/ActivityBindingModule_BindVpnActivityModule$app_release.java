/*
 * Registers how VpnActivity gets its dependencies. The builder of an activity-scoped subcomponent
 * that installs VpnActivityModule is bound into dagger.android's map of injector factories under
 * the VpnActivity class key. An injector for that activity can therefore be found by its class.
 */
package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.vpn.VpnActivity;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindVpnActivityModule$app_release {

  /**
   * The constructor is private so the module is never instantiated; Dagger only reads its abstract
   * bindings.
   */
  private ActivityBindingModule_BindVpnActivityModule$app_release() {
  }

  @Binds
  @IntoMap
  @ClassKey(VpnActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VpnActivitySubcomponent.Builder builder);

  @ActivityScoped
  @Subcomponent(modules = {VpnActivityModule.class})
  public interface VpnActivitySubcomponent extends AndroidInjector<VpnActivity> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VpnActivity> {
    }
  }
}
