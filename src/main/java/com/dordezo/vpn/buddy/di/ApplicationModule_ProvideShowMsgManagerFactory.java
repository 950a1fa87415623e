/*
 * Supplies ShowMsgManager to Dagger through the static ApplicationModule.provideShowMsgManager,
 * storing only a Context provider. get() forwards to provideInstance, which resolves the Context
 * at each call and hands it to proxyProvideShowMsgManager. That proxy throws NullPointerException
 * on a null result. No instance is kept between calls.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.ShowMsgManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowMsgManagerFactory implements Factory<ShowMsgManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideShowMsgManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowMsgManager get() {
    return provideInstance(contextProvider);
  }

  public static ShowMsgManager provideInstance(Provider<Context> contextProvider) {
    // The Context is taken from the provider at request time, not when the factory is built.
    return proxyProvideShowMsgManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideShowMsgManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideShowMsgManagerFactory(contextProvider);
  }

  public static ShowMsgManager proxyProvideShowMsgManager(Context context) {
    return Preconditions.checkNotNull(ApplicationModule.provideShowMsgManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
