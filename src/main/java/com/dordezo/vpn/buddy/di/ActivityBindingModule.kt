/*
 * Has Dagger generate an activity-scoped subcomponent injector for SignInActivity and VpnActivity.
 * Each one adds its own module's bindings on top of the application graph.
 */
package com.dordezo.vpn.buddy.di

import com.dordezo.vpn.buddy.auth.SignInActivity
import com.dordezo.vpn.buddy.auth.SignInActivityModule
import com.dordezo.vpn.buddy.vpn.VpnActivity
import com.dordezo.vpn.buddy.vpn.VpnActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBindingModule {
    @ActivityScoped
    @ContributesAndroidInjector(modules = [SignInActivityModule::class])
    internal abstract fun bindSignInActivityModule(): SignInActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [VpnActivityModule::class])
    internal abstract fun bindVpnActivityModule(): VpnActivity
}
