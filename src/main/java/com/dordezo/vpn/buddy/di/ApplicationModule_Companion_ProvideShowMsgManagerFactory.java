/*
 * Supplies ShowMsgManager to Dagger by calling the Companion object's provideShowMsgManager with a
 * Context from a provider. get() forwards to the static provideInstance, which resolves the
 * Context per call. proxyProvideShowMsgManager then turns a null result into an exception. No
 * instance is kept between calls, so repeated get() calls each run the Companion method.
 */
package com.dordezo.vpn.buddy.di;

import android.content.Context;

import com.dordezo.vpn.buddy.utils.ShowMsgManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideShowMsgManagerFactory implements Factory<ShowMsgManager> {
  private final ApplicationModule.Companion module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_Companion_ProvideShowMsgManagerFactory(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowMsgManager get() {
    return provideInstance(module, contextProvider);
  }

  public static ShowMsgManager provideInstance(ApplicationModule.Companion module,
      Provider<Context> contextProvider) {
    // Context is taken from the provider here, at each request, not in the constructor.
    return proxyProvideShowMsgManager(module, contextProvider.get());
  }

  public static ApplicationModule_Companion_ProvideShowMsgManagerFactory create(
      ApplicationModule.Companion module, Provider<Context> contextProvider) {
    return new ApplicationModule_Companion_ProvideShowMsgManagerFactory(module, contextProvider);
  }

  public static ShowMsgManager proxyProvideShowMsgManager(ApplicationModule.Companion instance,
      Context context) {
    // checkNotNull throws NullPointerException with this message when provideShowMsgManager
    // returns null.
    return Preconditions.checkNotNull(instance.provideShowMsgManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
