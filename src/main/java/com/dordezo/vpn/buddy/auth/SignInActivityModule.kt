/*
 * Dagger module that generates a fragment-scoped injector, so SignInFragment gets its fields
 * injected when attached.
 */
package com.dordezo.vpn.buddy.auth

import com.dordezo.vpn.buddy.di.FragmentScoped
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class SignInActivityModule {

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideSignInFragment(): SignInFragment

}
