/*
 * Registers how SignInActivity gets its dependencies. The builder of an activity-scoped
 * subcomponent that installs SignInActivityModule is bound into dagger.android's map of injector
 * factories under the SignInActivity class key. An injector for that activity can therefore be
 * found by its class.
 */
package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.auth.SignInActivity;
import com.dordezo.vpn.buddy.auth.SignInActivityModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindSignInActivityModule$app_release {

  /**
   * The constructor is private so the module is never instantiated; Dagger only reads its abstract
   * declarations.
   */
  private ActivityBindingModule_BindSignInActivityModule$app_release() {
  }

  @Binds
  @IntoMap
  @ClassKey(SignInActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SignInActivitySubcomponent.Builder builder);

  @ActivityScoped
  @Subcomponent(modules = {SignInActivityModule.class})
  public interface SignInActivitySubcomponent extends AndroidInjector<SignInActivity> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SignInActivity> {
    }
  }
}
