/*
 * Builds the app's ViewModelFactory on demand by pulling a Context, DordeZoApi, SharedPrefManager,
 * EventManager and GoogleFingerprintProvider from their providers and handing them to
 * ApplicationModule.provideViewModelFactory. A caller can hold an instance made by create and call
 * get, or call the static provideInstance or proxyProvideViewModelFactory directly. All three
 * paths end in the same module method. No result is stored here, so each get asks every provider
 * again and calls the module method again.
 */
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

public final class ApplicationModule_ProvideViewModelFactoryFactory implements Factory<ViewModelFactory> {
  /**
   * Providers are held instead of values, so each dependency is resolved when get runs, not when
   * this factory is constructed.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  private final Provider<EventManager> eventManagerProvider;

  private final Provider<GoogleFingerprintProvider> fingerprintManagerProvider;

  public ApplicationModule_ProvideViewModelFactoryFactory(
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
    this.eventManagerProvider = eventManagerProvider;
    this.fingerprintManagerProvider = fingerprintManagerProvider;
  }

  @Override
  public ViewModelFactory get() {
    // Delegates to the static path so the instance entry point and the static entry points cannot
    // drift apart.
    return provideInstance(contextProvider, ksApiProvider, sharedPrefManagerProvider, eventManagerProvider, fingerprintManagerProvider);
  }

  public static ViewModelFactory provideInstance(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider, Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    // Java evaluates arguments left to right, so the Context provider is asked first and the
    // fingerprint provider last.
    return proxyProvideViewModelFactory(contextProvider.get(), ksApiProvider.get(), sharedPrefManagerProvider.get(), eventManagerProvider.get(), fingerprintManagerProvider.get());
  }

  public static ApplicationModule_ProvideViewModelFactoryFactory create(
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GoogleFingerprintProvider> fingerprintManagerProvider) {
    return new ApplicationModule_ProvideViewModelFactoryFactory(contextProvider, ksApiProvider, sharedPrefManagerProvider, eventManagerProvider, fingerprintManagerProvider);
  }

  public static ViewModelFactory proxyProvideViewModelFactory(Context context, DordeZoApi ksApi,
      SharedPrefManager sharedPrefManager, EventManager eventManager,
      GoogleFingerprintProvider fingerprintManager) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(ApplicationModule.provideViewModelFactory(context, ksApi, sharedPrefManager, eventManager, fingerprintManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
