/*
 * Registers an injector for ServiceNotificationClickBroadcastReceiver: a subcomponent whose
 * builder is bound into a class-keyed map of injector factories, where a dispatching injector can
 * look it up by the receiver's class.
 */
package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.utils.ServiceNotificationClickBroadcastReceiver;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.class)
public abstract class BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver {
  /**
   * The private constructor stops this abstract holder from being instantiated or subclassed
   * elsewhere.
   */
  private BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver() {}

  @Binds
  @IntoMap
  @ClassKey(ServiceNotificationClickBroadcastReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServiceNotificationClickBroadcastReceiverSubcomponent.Builder builder);

  /**
   * This subcomponent's builder is what the map binding above exposes as an
   * AndroidInjector.Factory.
   */
  @Subcomponent
  public interface ServiceNotificationClickBroadcastReceiverSubcomponent extends AndroidInjector<ServiceNotificationClickBroadcastReceiver> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ServiceNotificationClickBroadcastReceiver> {}
  }
}
