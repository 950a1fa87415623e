/*
 * Bootstraps the app: super.onCreate runs Dagger injection, then event tracking, crash reporting,
 * the VPN SDK, the string provider, purchases, Adjust and the Facebook SDK are started in turn.
 * Adjust attribution changes are forwarded to Purchases as attribution data. Adjust pause and
 * resume are driven by an activity lifecycle callback registered for every activity.
 */
package com.dordezo.vpn.buddy

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.FacebookSdk
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.vpn.buddy.di.DaggerAppComponent
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.VpnStringProvider
import com.revenuecat.purchases.Purchases
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import io.fabric.sdk.android.Fabric
import javax.inject.Inject

class VpnBuddyApp : DaggerApplication() {
    @Inject
    internal lateinit var eventManager: EventManager

    override fun onCreate() {
        // Must come first, because DaggerApplication.onCreate injects this instance through
        // applicationInjector, and that is what sets eventManager before init() uses it.
        super.onCreate()
        eventManager.init()
        AppsFlyerLib.getInstance().startTracking(this)
        Fabric.with(
            this,
            Crashlytics.Builder().core(CrashlyticsCore.Builder().disabled(false).build()).build()
        )
        VPNUFacade.getInstance().prepare(
            this,
            getString(R.string.vpnu_sdk_application_id),
            this.getResources().getString(R.string.vpnu_sdk_application_secret),
            "2.4"
        )
        KSStringProviderManager.getInstance().init(VpnStringProvider())
        Purchases.configure(this, this.getResources().getString(R.string.revenuecat_key))


        val adjustToken = this.getResources().getString(R.string.adjust_token)
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, adjustToken, environment)
        config.setAppSecret(
            1,
            ADJUST_INFO_1,
            ADJUST_INFO_2,
            ADJUST_INFO_3,
            ADJUST_INFO_4
        )
        config.setLogLevel(LogLevel.VERBOSE)
        // Runs whenever Adjust reports new attribution: the four attribution fields are copied
        // into a string map and passed to Purchases, tagged as Adjust data.
        config.setOnAttributionChangedListener { attribution ->
            val map: MutableMap<String, String> = HashMap()
            map["trackerToken"] = attribution.trackerToken
            map["trackerName"] = attribution.trackerName
            map["network"] = attribution.network
            map["adid"] = attribution.adid
            Purchases.addAttributionData(map, Purchases.AttributionNetwork.ADJUST)
        }
        Adjust.onCreate(config)
        // Any exception from the Facebook SDK setup is caught and ignored, so the lines after it
        // still run.
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            FacebookSdk.fullyInitialize()
        } catch (e: Exception) {
        }
        // Reports every activity pause and resume to Adjust; BaseActivity subclasses also call
        // Adjust.onResume and Adjust.onPause in their own callbacks.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        Purchases.debugLogsEnabled = true

    }

    /**
     * These are declared below onCreate but set when the instance is constructed, so all four
     * values exist before onCreate passes them in order to setAppSecret with id 1.
     */
    private val ADJUST_INFO_1: Long =
        892918226
    private val ADJUST_INFO_2: Long =
        455507841
    private val ADJUST_INFO_3: Long =
        2098820706
    private val ADJUST_INFO_4: Long =
        135573581

    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity?) {}
        override fun onActivityPaused(activity: Activity?) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity?) {
            Adjust.onResume()
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
        override fun onActivityStarted(activity: Activity?) {}
        override fun onActivityStopped(activity: Activity?) {}
    }

    /**
     * DaggerApplication calls this during onCreate: it builds the app component bound to this
     * application, injects this instance's fields, then returns the component as the app-wide
     * injector.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        val appComponent = DaggerAppComponent.builder()
            .application(this)
            .build()

        appComponent.inject(this)

        return appComponent
    }
}
