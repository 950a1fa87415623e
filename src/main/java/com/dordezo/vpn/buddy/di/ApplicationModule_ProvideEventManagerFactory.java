/*
 * Supplies EventManager to Dagger from the static ApplicationModule.provideEventManager, so it
 * holds no module instance. get() goes through the static provideInstance, which resolves a
 * Context from its provider on every call. proxyProvideEventManager then turns a null result into
 * a NullPointerException. Nothing is cached between calls.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.EventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEventManagerFactory implements Factory<EventManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideEventManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EventManager get() {
    return provideInstance(contextProvider);
  }

  public static EventManager provideInstance(Provider<Context> contextProvider) {
    return proxyProvideEventManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideEventManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideEventManagerFactory(contextProvider);
  }

  public static EventManager proxyProvideEventManager(Context context) {
    // The static provision method is called directly; a null return fails here with this message.
    return Preconditions.checkNotNull(ApplicationModule.provideEventManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
