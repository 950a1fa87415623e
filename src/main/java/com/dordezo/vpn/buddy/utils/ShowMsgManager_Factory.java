/*
 * Supplies ShowMsgManager instances from a Context provider. get() and provideInstance build a new
 * ShowMsgManager on every call. newShowMsgManager accepts a Context directly for construction
 * without a provider.
 */
package com.dordezo.vpn.buddy.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowMsgManager_Factory implements Factory<ShowMsgManager> {
  private final Provider<Context> contextProvider;

  public ShowMsgManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowMsgManager get() {
    return provideInstance(contextProvider);
  }

  public static ShowMsgManager provideInstance(Provider<Context> contextProvider) {
    // The provider is read at each call, not when the factory is created.
    return new ShowMsgManager(contextProvider.get());
  }

  public static ShowMsgManager_Factory create(Provider<Context> contextProvider) {
    return new ShowMsgManager_Factory(contextProvider);
  }

  public static ShowMsgManager newShowMsgManager(Context context) {
    return new ShowMsgManager(context);
  }
}
