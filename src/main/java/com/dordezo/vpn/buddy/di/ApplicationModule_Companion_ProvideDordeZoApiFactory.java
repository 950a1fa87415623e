package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds DordeZoApi from a SharedPrefManager through the Companion object's provideDordeZoApi.
 * Nothing is cached, so repeated get() calls each construct through that method.
 */
public final class ApplicationModule_Companion_ProvideDordeZoApiFactory implements Factory<DordeZoApi> {
  private final ApplicationModule.Companion module;

  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public ApplicationModule_Companion_ProvideDordeZoApiFactory(
      ApplicationModule.Companion module,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.module = module;
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public DordeZoApi get() {
    return provideInstance(module, sharedPrefManagerProvider);
  }

  public static DordeZoApi provideInstance(ApplicationModule.Companion module,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    // SharedPrefManager is fetched from its provider at each call. An unscoped provider here means
    // a new preferences manager per DordeZoApi.
    return proxyProvideDordeZoApi(module, sharedPrefManagerProvider.get());
  }

  public static ApplicationModule_Companion_ProvideDordeZoApiFactory create(
      ApplicationModule.Companion module,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new ApplicationModule_Companion_ProvideDordeZoApiFactory(module, sharedPrefManagerProvider);
  }

  public static DordeZoApi proxyProvideDordeZoApi(ApplicationModule.Companion instance,
      SharedPrefManager sharedPrefManager) {
    // Rejects a null DordeZoApi with NullPointerException and this message, rather than handing
    // null to dependents.
    return Preconditions.checkNotNull(instance.provideDordeZoApi(sharedPrefManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
