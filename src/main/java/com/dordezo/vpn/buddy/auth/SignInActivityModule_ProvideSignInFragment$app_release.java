/*
 * Registers a dependency-injection subcomponent that injects SignInFragment instances. It also
 * adds that subcomponent's builder to the class-keyed map of injector factories, so a dispatching
 * injector can find it by the fragment's class.
 */
package com.dordezo.vpn.buddy.auth;

import com.dordezo.vpn.buddy.di.FragmentScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.class)
public abstract class SignInActivityModule_ProvideSignInFragment$app_release {

  private SignInActivityModule_ProvideSignInFragment$app_release() {}

  /**
   * The builder can serve as the factory because AndroidInjector.Builder implements
   * AndroidInjector.Factory. The SignInFragment.class key is what dispatch looks up.
   */
  @Binds
  @IntoMap
  @ClassKey(SignInFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SignInFragmentSubcomponent.Builder builder);

  @FragmentScoped
  @Subcomponent
  public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SignInFragment> {}
  }
}
