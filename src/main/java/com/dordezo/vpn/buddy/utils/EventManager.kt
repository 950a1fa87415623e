/*
 * Reports analytics events to three SDKs: Adjust receives tokenized events, Facebook's
 * AppEventsLogger receives a named registration event, and AppsFlyer receives purchase revenue.
 * init() starts AppsFlyer with a key from string resources and registers this singleton as the
 * AppsFlyer conversion listener, whose four callbacks ignore whatever they receive.
 */
package com.dordezo.vpn.buddy.utils

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.rest.RevenueCatService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventManager @Inject constructor(private val context: Context)
    : AppsFlyerConversionListener {

    internal fun init(){
        // Passing this as the listener routes AppsFlyer install and attribution results to the
        // empty overrides below.
        AppsFlyerLib.getInstance().init(context.getString(R.string.apps_flyer_key)
                , this, context.applicationContext)
    }

    internal fun addRegistrationEvent(){
        //Registration Event
        val event = AdjustEvent(RevenueCatService.REGISTRATION_TOKEN)
        Adjust.trackEvent(event)
        AppEventsLogger.newLogger(context).logEvent("Registration")
    }

    internal fun addPurchaseEvent(){
        val event = AdjustEvent(RevenueCatService.REGISTRATION_TOKEN)
        Adjust.trackEvent(event)
    }

    internal fun addPurchaseEvent(price: Float, currency: String){
        val eventValue: MutableMap<String, Any> = HashMap()
        // Divides the raw price by one million, so a price of 4990000f is reported as 4.99 revenue
        // in the given currency.
        eventValue["af_revenue"] = price / 1000000f
        eventValue["af_currency"] = currency
        AppsFlyerLib.getInstance().trackEvent(context.applicationContext, AFInAppEventType.PURCHASE, eventValue)
    }

    /**
     * Conversion and attribution data, and their failure messages, arrive here and are discarded.
     */
    override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>?) {

    }

    override fun onInstallConversionFailure(errorMessage: String?) {

    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {

    }

    override fun onAttributionFailure(errorMessage: String?) {

    }
}
