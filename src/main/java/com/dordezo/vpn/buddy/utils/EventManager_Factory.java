/*
 * Supplies EventManager instances from a Context provider. get() and provideInstance build a new
 * EventManager on each call. newEventManager takes a Context directly, bypassing the provider.
 */
package com.dordezo.vpn.buddy.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventManager_Factory implements Factory<EventManager> {
  private final Provider<Context> contextProvider;

  public EventManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EventManager get() {
    return provideInstance(contextProvider);
  }

  public static EventManager provideInstance(Provider<Context> contextProvider) {
    // The Context provider is queried on every call, so whatever Context it returns at that moment
    // is passed in.
    return new EventManager(contextProvider.get());
  }

  public static EventManager_Factory create(Provider<Context> contextProvider) {
    return new EventManager_Factory(contextProvider);
  }

  public static EventManager newEventManager(Context context) {
    return new EventManager(context);
  }
}
