/*
 * Supplies GoogleFingerprintProvider to Dagger through the static
 * ApplicationModule.provideFingerprintManager, so only a Context provider is stored. get()
 * delegates to provideInstance, which pulls a Context at call time and forwards it to
 * proxyProvideFingerprintManager. That proxy throws NullPointerException if the provision returns
 * null. No instance is cached.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFingerprintManagerFactory implements Factory<GoogleFingerprintProvider> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideFingerprintManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleFingerprintProvider get() {
    return provideInstance(contextProvider);
  }

  public static GoogleFingerprintProvider provideInstance(Provider<Context> contextProvider) {
    // Context is resolved per call, so each get() may see whatever Context the provider currently
    // returns.
    return proxyProvideFingerprintManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideFingerprintManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideFingerprintManagerFactory(contextProvider);
  }

  public static GoogleFingerprintProvider proxyProvideFingerprintManager(Context context) {
    return Preconditions.checkNotNull(ApplicationModule.provideFingerprintManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
