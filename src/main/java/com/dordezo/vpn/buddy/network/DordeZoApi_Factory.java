/*
 * Supplies DordeZoApi objects built from a SharedPrefManager, either through a held provider via
 * get and provideInstance, or with newDordeZoApi from a manager the caller already has.
 */
package com.dordezo.vpn.buddy.network;

import com.dordezo.vpn.buddy.utils.SharedPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs a new DordeZoApi from the current SharedPrefManager, with no caching
 * here.
 */
public final class DordeZoApi_Factory implements Factory<DordeZoApi> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public DordeZoApi_Factory(Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public DordeZoApi get() {
    return provideInstance(sharedPrefManagerProvider);
  }

  public static DordeZoApi provideInstance(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    // The provider is queried on every call, before the constructor runs.
    return new DordeZoApi(sharedPrefManagerProvider.get());
  }

  public static DordeZoApi_Factory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new DordeZoApi_Factory(sharedPrefManagerProvider);
  }

  /**
   * Bypasses the provider for callers that already hold a SharedPrefManager.
   */
  public static DordeZoApi newDordeZoApi(SharedPrefManager sharedPrefManager) {
    return new DordeZoApi(sharedPrefManager);
  }
}
