/*
 * Declares the singleton root Dagger graph, which joins the application, activity and
 * broadcast-receiver binding modules with dagger-android support and injects the application
 * object. The Application must be passed to the builder before build(), and ApplicationModule then
 * exposes it as Context.
 */
package com.dordezo.vpn.buddy.di

import android.app.Application

import com.dordezo.vpn.buddy.VpnBuddyApp

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.android.support.DaggerApplication

import javax.inject.Singleton

@Singleton
@Component(
    modules = [ApplicationModule::class,
        ActivityBindingModule::class,
        BroadcastReceiverBindingModule::class,
        AndroidSupportInjectionModule::class]
)
interface AppComponent : AndroidInjector<DaggerApplication> {

    override fun inject(instance: DaggerApplication)
    fun inject(application: VpnBuddyApp)

    @Component.Builder
    interface Builder {
        // BindsInstance puts this exact Application object into the graph, so it must be supplied
        // before build() is called.
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}
