/*
 * Makes PurchaseFragment injectable: a fragment-scoped subcomponent injects it, and the
 * subcomponent's builder is bound into the injector factory map under PurchaseFragment's class.
 */
package com.dordezo.vpn.buddy.vpn;

import com.dordezo.vpn.buddy.di.FragmentScoped;
import com.dordezo.vpn.buddy.purchase.PurchaseFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSubscriptionsFragment$app_release {

  private VpnActivityModule_ProvideSubscriptionsFragment$app_release() {}

  /**
   * The key is PurchaseFragment, whatever the module's name says, so dispatch happens for that
   * type.
   */
  @Binds
  @ClassKey(PurchaseFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PurchaseFragmentSubcomponent.Builder builder);

  @Subcomponent
  @FragmentScoped
  public interface PurchaseFragmentSubcomponent extends AndroidInjector<PurchaseFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PurchaseFragment> {}
  }
}
