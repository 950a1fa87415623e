/*
 * Connects MainUtils to Dagger without any module instance. get() passes both providers to
 * provideInstance, which resolves the Context before the DordeZoApi and forwards them to
 * proxyProvideMainUtils. That proxy can also be used on its own with already-resolved values. It
 * throws NullPointerException if provideMainUtils returns null.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.MainUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds MainUtils through the static ApplicationModule.provideMainUtils from a Context and a
 * DordeZoApi. No instance is cached between get() calls.
 */
public final class ApplicationModule_ProvideMainUtilsFactory implements Factory<MainUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  public ApplicationModule_ProvideMainUtilsFactory(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
  }

  @Override
  public MainUtils get() {
    return provideInstance(contextProvider, ksApiProvider);
  }

  public static MainUtils provideInstance(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    // Both dependencies are fetched on each call, so with an unscoped DordeZoApi provider every
    // MainUtils receives a separate DordeZoApi.
    return proxyProvideMainUtils(contextProvider.get(), ksApiProvider.get());
  }

  public static ApplicationModule_ProvideMainUtilsFactory create(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    return new ApplicationModule_ProvideMainUtilsFactory(contextProvider, ksApiProvider);
  }

  public static MainUtils proxyProvideMainUtils(Context context, DordeZoApi ksApi) {
    return Preconditions.checkNotNull(ApplicationModule.provideMainUtils(context, ksApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
