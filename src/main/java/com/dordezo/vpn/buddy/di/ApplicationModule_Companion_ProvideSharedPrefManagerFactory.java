/*
 * Supplies SharedPrefManager to Dagger by calling the Companion object's provideSharedPrefManager
 * with a Context from a provider. get() delegates to the static provideInstance, which resolves
 * the Context on every call. proxyProvideSharedPrefManager then refuses a null result. Because
 * nothing is cached here, each get() can yield a new SharedPrefManager unless an outer provider
 * caches it.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideSharedPrefManagerFactory implements Factory<SharedPrefManager> {
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_Companion_ProvideSharedPrefManagerFactory(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefManager get() {
    return provideInstance(module, contextProvider);
  }

  public static SharedPrefManager provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider) {
    // The Context is fetched at call time, so this factory can be built before any Context exists.
    return proxyProvideSharedPrefManager(module, contextProvider.get());
  }

  public static ApplicationModule_Companion_ProvideSharedPrefManagerFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    return new ApplicationModule_Companion_ProvideSharedPrefManagerFactory(module, contextProvider);
  }

  public static SharedPrefManager proxyProvideSharedPrefManager(
      ApplicationModule.Companion instance, Context context) {
    // A null SharedPrefManager throws NullPointerException with this message before any dependent
    // sees it.
    return Preconditions.checkNotNull(instance.provideSharedPrefManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
