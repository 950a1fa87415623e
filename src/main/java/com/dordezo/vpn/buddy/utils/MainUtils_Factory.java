/*
 * Supplies MainUtils instances built from a Context and a DordeZoApi provider. get() forwards both
 * stored providers to provideInstance. create wraps them without building anything. newMainUtils
 * takes ready values, so a caller can construct MainUtils without any provider.
 */
package com.dordezo.vpn.buddy.utils;

import android.content.Context;

import com.dordezo.vpn.buddy.network.DordeZoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainUtils_Factory implements Factory<MainUtils> {
  private final Provider<Context> contextProvider;

  /**
   * Source of the DordeZoApi passed as the second constructor argument.
   */
  private final Provider<DordeZoApi> ksApiProvider;

  public MainUtils_Factory(Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
  }

  @Override
  public MainUtils get() {
    return provideInstance(contextProvider, ksApiProvider);
  }

  /**
   * Builds a new MainUtils on every call, querying the Context provider first and then the
   * DordeZoApi provider.
   */
  public static MainUtils provideInstance(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    return new MainUtils(contextProvider.get(), ksApiProvider.get());
  }

  public static MainUtils_Factory create(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    // Only stores the providers; neither is queried until get() is called.
    return new MainUtils_Factory(contextProvider, ksApiProvider);
  }

  public static MainUtils newMainUtils(Context context, DordeZoApi ksApi) {
    return new MainUtils(context, ksApi);
  }
}
