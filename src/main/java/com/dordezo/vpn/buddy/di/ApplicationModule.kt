/*
 * Provides the app-wide dependencies as singletons, so each is created once per component and
 * shared by every consumer. Context comes from the Application handed to the component builder,
 * and the providers chain from it. SharedPrefManager feeds DordeZoApi, and the view model factory
 * takes the context, API, preferences, event manager and fingerprint provider.
 */
package com.dordezo.vpn.buddy.di

import android.app.Application
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.dordezo.vpn.buddy.base.ViewModelFactory
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.MainUtils
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
abstract class ApplicationModule {

    /**
     * Binds instead of provides, so any request for Context receives the Application instance
     * itself.
     */
    @Binds
    internal abstract fun bindContext(application: Application): Context

    /**
     * The companion is itself a module, and its providers are JvmStatic, so Dagger can call them
     * as static methods without an instance of the abstract outer module.
     */
    @Module
    companion object {

        @Provides
        @Singleton
        @JvmStatic
        fun provideSharedPrefManager(context: Context): SharedPrefManager {
            return SharedPrefManager(context)
        }

        /**
         * Annotated as needing Android M or later.
         */
        @Provides
        @Singleton
        @RequiresApi(Build.VERSION_CODES.M)
        @JvmStatic
        fun provideFingerprintManager(context: Context): GoogleFingerprintProvider {
            return GoogleFingerprintProvider(context)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideViewModelFactory(context: Context,
                                    ksApi: DordeZoApi,
                                    sharedPrefManager: SharedPrefManager,
                                    eventManager: EventManager,
                                    fingerprintManager: GoogleFingerprintProvider): ViewModelFactory {
            // The factory constructor takes the fingerprint provider before the event manager, the
            // reverse of this method's parameter order, so the arguments are passed in a different
            // order.
            return ViewModelFactory(context, ksApi, sharedPrefManager, fingerprintManager, eventManager)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideShowMsgManager(context: Context): ShowMsgManager {
            return ShowMsgManager(context)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideDordeZoApi(sharedPrefManager: SharedPrefManager): DordeZoApi {
            return DordeZoApi(sharedPrefManager)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideMainUtils(context: Context, ksApi: DordeZoApi): MainUtils {
            return MainUtils(context, ksApi)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideEventManager(context: Context): EventManager {
            return EventManager(context)
        }
    }

}
