package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.base.ViewModelFactory;
import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.EventManager;
import com.dordezo.vpn.buddy.utils.SharedPrefManager;
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the ViewModelFactory by gathering five dependencies from their providers and passing them
 * to the Companion object's provideViewModelFactory. The five are Context, DordeZoApi,
 * SharedPrefManager, EventManager and GoogleFingerprintProvider. get() hands all stored providers
 * to the static provideInstance, which resolves them and calls proxyProvideViewModelFactory. That
 * proxy rejects a null result. The factory caches nothing, so each get() resolves every provider
 * again and produces a fresh result from provideViewModelFactory.
 */
public final class ApplicationModule_Companion_ProvideViewModelFactoryFactory implements Factory<ViewModelFactory> {
  /**
   * Kept because provideViewModelFactory is an instance method on the Companion object.
   */
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the DordeZoApi passed as the second argument to provideViewModelFactory.
   */
  private final Provider<DordeZoApi> ksApiProvider;

  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  private final Provider<EventManager> eventManagerProvider;

  /**
   * Supplies the GoogleFingerprintProvider passed as the last argument to provideViewModelFactory.
   */
  private final Provider<GoogleFingerprintProvider> fingerprintManagerProvider;

  /**
   * Only stores the providers; no dependency is resolved and nothing is built until get() runs.
   */
  public ApplicationModule_Companion_ProvideViewModelFactoryFactory(
      ApplicationModule.Companion module, Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider, Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
    this.eventManagerProvider = eventManagerProvider;
    this.fingerprintManagerProvider = fingerprintManagerProvider;
  }

  @Override
  public ViewModelFactory get() {
    return provideInstance(module, contextProvider, ksApiProvider, sharedPrefManagerProvider, eventManagerProvider, fingerprintManagerProvider);
  }

  public static ViewModelFactory provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    // Java evaluates these arguments left to right, so the providers are resolved in order:
    // Context, DordeZoApi, SharedPrefManager, EventManager, then GoogleFingerprintProvider. A
    // provider that throws stops the chain before provideViewModelFactory is reached. Any provider
    // that is unscoped yields a new object for each ViewModelFactory built.
    return proxyProvideViewModelFactory(module, contextProvider.get(), ksApiProvider.get(), sharedPrefManagerProvider.get(), eventManagerProvider.get(), fingerprintManagerProvider.get());
  }

  public static ApplicationModule_Companion_ProvideViewModelFactoryFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider, Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    return new ApplicationModule_Companion_ProvideViewModelFactoryFactory(module, contextProvider, ksApiProvider, sharedPrefManagerProvider, eventManagerProvider, fingerprintManagerProvider);
  }

  /**
   * Callable directly with already-resolved values; the parameter order must line up with the
   * Companion's provideViewModelFactory signature.
   */
  public static ViewModelFactory proxyProvideViewModelFactory(ApplicationModule.Companion instance,
      Context context, DordeZoApi ksApi, SharedPrefManager sharedPrefManager,
      EventManager eventManagerr, GoogleFingerprintProvider googleFingerprintProvider) {
    // If provideViewModelFactory returns null, checkNotNull throws NullPointerException with this
    // message instead of handing null to dependents.
    return Preconditions.checkNotNull(instance.provideViewModelFactory(context, ksApi, sharedPrefManager, eventManagerr, googleFingerprintProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
