/*
 * Supplies SharedPrefManager to Dagger through the static
 * ApplicationModule.provideSharedPrefManager, so only a Context provider is held. get() delegates
 * to provideInstance, which resolves the Context on every call and passes it to
 * proxyProvideSharedPrefManager. That proxy rejects null. Nothing is cached, so repeated get()
 * calls each run the static provision.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSharedPrefManagerFactory implements Factory<SharedPrefManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideSharedPrefManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefManager get() {
    return provideInstance(contextProvider);
  }

  public static SharedPrefManager provideInstance(Provider<Context> contextProvider) {
    return proxyProvideSharedPrefManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideSharedPrefManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSharedPrefManagerFactory(contextProvider);
  }

  public static SharedPrefManager proxyProvideSharedPrefManager(Context context) {
    // A null SharedPrefManager throws NullPointerException with this message here.
    return Preconditions.checkNotNull(ApplicationModule.provideSharedPrefManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
