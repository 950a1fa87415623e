/*
 * Supplies EventManager to Dagger by calling the Companion object's provideEventManager with a
 * Context taken from a provider. get() delegates to the static provideInstance, which resolves the
 * Context on every call. proxyProvideEventManager then refuses a null result. The factory caches
 * nothing, so each get() runs provideEventManager again.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.EventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideEventManagerFactory implements Factory<EventManager> {
  /**
   * The Companion instance is kept because provideEventManager is an instance method on it.
   */
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_Companion_ProvideEventManagerFactory(ApplicationModule.Companion module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventManager get() {
    return provideInstance(module, contextProvider);
  }

  public static EventManager provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider) {
    return proxyProvideEventManager(module, contextProvider.get());
  }

  public static ApplicationModule_Companion_ProvideEventManagerFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    return new ApplicationModule_Companion_ProvideEventManagerFactory(module, contextProvider);
  }

  public static EventManager proxyProvideEventManager(ApplicationModule.Companion instance,
      Context context) {
    // Preconditions.checkNotNull throws NullPointerException with this message if
    // provideEventManager returns null, so dependents never receive null.
    return Preconditions.checkNotNull(instance.provideEventManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
