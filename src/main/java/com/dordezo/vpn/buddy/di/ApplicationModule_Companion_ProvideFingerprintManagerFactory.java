/*
 * Supplies GoogleFingerprintProvider to Dagger by calling the Companion object's
 * provideFingerprintManager with a Context from a provider. get() goes through the static
 * provideInstance, and proxyProvideFingerprintManager rejects a null result. The factory holds no
 * built instance, so every get() constructs through the Companion again.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideFingerprintManagerFactory implements Factory<GoogleFingerprintProvider> {
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_Companion_ProvideFingerprintManagerFactory(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleFingerprintProvider get() {
    return provideInstance(module, contextProvider);
  }

  public static GoogleFingerprintProvider provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider) {
    // The Context is pulled fresh from its provider on each call, not captured when the factory is
    // created.
    return proxyProvideFingerprintManager(module, contextProvider.get());
  }

  public static ApplicationModule_Companion_ProvideFingerprintManagerFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    return new ApplicationModule_Companion_ProvideFingerprintManagerFactory(module, contextProvider);
  }

  public static GoogleFingerprintProvider proxyProvideFingerprintManager(
      ApplicationModule.Companion instance, Context context) {
    // A null GoogleFingerprintProvider becomes a NullPointerException carrying this message
    // instead of reaching dependents.
    return Preconditions.checkNotNull(instance.provideFingerprintManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
