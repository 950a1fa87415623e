/*
 * Fills the injected fields of a SignInActivity. The two fragment injectors declared by its
 * activity base class are set first, then a lazily resolved SignInFragment. Each value is taken
 * from a Provider at injection time, and the providers are asked again on every injectMembers
 * call.
 */
package com.dordezo.vpn.buddy.auth;

import androidx.fragment.app.Fragment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SignInActivity_MembersInjector implements MembersInjector<SignInActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Source of the fragment; this class never calls it directly and only wraps it in a Lazy during
   * injection.
   */
  private final Provider<SignInFragment> providerSignInFragmentProvider;

  public SignInActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.providerSignInFragmentProvider = providerSignInFragmentProvider;
  }

  public static MembersInjector<SignInActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    return new SignInActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        providerSignInFragmentProvider);
  }

  @Override
  public void injectMembers(SignInActivity instance) {
    // Base-class fields are set before the subclass's own field, through the base injector's
    // static helpers.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector
        .injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // DoubleCheck.lazy makes a new Lazy on each injection. The provider runs on the first get(),
    // and later get() calls on the same Lazy reuse that result. So one activity sees one fragment,
    // while another activity gets its own Lazy.
    injectProviderSignInFragment(
        instance, DoubleCheck.lazy(providerSignInFragmentProvider));
  }

  /**
   * Static, so other code can set the field without an injector instance. Because it writes the
   * field directly, providerSignInFragment cannot be private in SignInActivity.
   */
  public static void injectProviderSignInFragment(SignInActivity instance,
      Lazy<SignInFragment> providerSignInFragment) {
    instance.providerSignInFragment = providerSignInFragment;
  }
}
