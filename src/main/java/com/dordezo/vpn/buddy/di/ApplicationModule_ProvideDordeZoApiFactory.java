package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds DordeZoApi through the static ApplicationModule.provideDordeZoApi. Nothing is cached,
 * so each get() produces the result of a fresh call.
 */
public final class ApplicationModule_ProvideDordeZoApiFactory implements Factory<DordeZoApi> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public ApplicationModule_ProvideDordeZoApiFactory(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public DordeZoApi get() {
    return provideInstance(sharedPrefManagerProvider);
  }

  public static DordeZoApi provideInstance(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    // SharedPrefManager is fetched per call. With an unscoped provider, each API instance gets its
    // own preferences manager.
    return proxyProvideDordeZoApi(sharedPrefManagerProvider.get());
  }

  public static ApplicationModule_ProvideDordeZoApiFactory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new ApplicationModule_ProvideDordeZoApiFactory(sharedPrefManagerProvider);
  }

  public static DordeZoApi proxyProvideDordeZoApi(SharedPrefManager sharedPrefManager) {
    // A null DordeZoApi throws NullPointerException with this message before any dependent can
    // use it.
    return Preconditions.checkNotNull(ApplicationModule.provideDordeZoApi(sharedPrefManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
