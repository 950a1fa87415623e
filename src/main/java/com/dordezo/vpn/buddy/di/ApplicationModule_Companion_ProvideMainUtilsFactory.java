/*
 * Lets Dagger obtain MainUtils. get() hands both providers to the static provideInstance, which
 * resolves the Context first and the DordeZoApi second, then calls proxyProvideMainUtils. create
 * builds the factory from the same three values. The proxy can also be called on its own with
 * already-resolved dependencies.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.MainUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds MainUtils from a Context and a DordeZoApi through the Companion object. No instance is
 * cached, so every get() calls provideMainUtils again.
 */
public final class ApplicationModule_Companion_ProvideMainUtilsFactory implements Factory<MainUtils> {
  /**
   * Needed because provideMainUtils is an instance method on the Companion object.
   */
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  public ApplicationModule_Companion_ProvideMainUtilsFactory(ApplicationModule.Companion module,
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
  }

  @Override
  public MainUtils get() {
    return provideInstance(module, contextProvider, ksApiProvider);
  }

  public static MainUtils provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider) {
    // Both providers are queried at each call; with an unscoped DordeZoApi provider, every
    // MainUtils gets its own DordeZoApi.
    return proxyProvideMainUtils(module, contextProvider.get(), ksApiProvider.get());
  }

  public static ApplicationModule_Companion_ProvideMainUtilsFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    return new ApplicationModule_Companion_ProvideMainUtilsFactory(module, contextProvider, ksApiProvider);
  }

  public static MainUtils proxyProvideMainUtils(ApplicationModule.Companion instance,
      Context context, DordeZoApi ksApi) {
    // If provideMainUtils returns null, checkNotNull throws NullPointerException with this message
    // rather than passing null on.
    return Preconditions.checkNotNull(instance.provideMainUtils(context, ksApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
