/*
 * Stands in for RevenueCat Purchases 2.x (com.revenuecat.purchases:purchases, not served): the
 * members the app calls. Purchases go through the Play Billing stand-in, which answers unpaid
 * (so makePurchaseWith reports a cancelled purchase) unless a test switched it to paid; no
 * entitlements are configured.
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class Purchases internal constructor(private val applicationContext: Context, val apiKey: String) {

    private val mainHandler = Handler(Looper.getMainLooper())

    enum class AttributionNetwork(val serverValue: Int) {
        ADJUST(1)
    }

    /**
     * The configured entitlements: none.
     */
    fun getEntitlements(onError: (PurchasesError) -> Unit, onSuccess: (Map<String, Entitlement>) -> Unit) {
        mainHandler.post { onSuccess(emptyMap()) }
    }

    /**
     * Buys skuDetails through the store; the store's answer comes back on the main thread.
     */
    fun makePurchase(
        activity: Activity,
        skuDetails: SkuDetails,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (Purchase, PurchaserInfo) -> Unit
    ) {
        lateinit var billingClient: BillingClient
        billingClient = BillingClient.newBuilder(applicationContext).setListener { responseCode, purchases ->
            billingClient.endConnection()
            if (responseCode == BillingClient.BillingResponse.OK && !purchases.isNullOrEmpty()) {
                onSuccess(purchases[0], PurchaserInfo(setOf(purchases[0].sku)))
            } else {
                onStoreError(responseCode, onError)
            }
        }.build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                val launched = if (responseCode == BillingClient.BillingResponse.OK) {
                    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
                } else responseCode
                if (launched != BillingClient.BillingResponse.OK) {
                    billingClient.endConnection()
                    onStoreError(launched, onError)
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun onStoreError(responseCode: Int, onError: (PurchasesError, Boolean) -> Unit) {
        val cancelled = responseCode == BillingClient.BillingResponse.USER_CANCELED
        onError(
            PurchasesError(
                if (cancelled) PurchasesErrorCode.PurchaseCancelledError else PurchasesErrorCode.StoreProblemError,
                "Store response code $responseCode"
            ), cancelled
        )
    }

    companion object {
        @JvmStatic
        var debugLogsEnabled = false

        private var configuredInstance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = configuredInstance ?: throw UninitializedPropertyAccessException(
                "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance."
            )

        @JvmStatic
        fun configure(context: Context, apiKey: String): Purchases {
            val purchases = Purchases(context.applicationContext ?: context, apiKey)
            configuredInstance = purchases
            return purchases
        }

        /**
         * Attribution data is accepted and dropped: nothing in this stand-in uses it.
         */
        @JvmStatic
        fun addAttributionData(data: Map<String, String?>, network: AttributionNetwork) {
        }
    }
}

/**
 * Kotlin forms of the listener calls, as the library offers them.
 */
fun Purchases.getEntitlementsWith(onError: (PurchasesError) -> Unit, onSuccess: (Map<String, Entitlement>) -> Unit) {
    getEntitlements(onError, onSuccess)
}

fun Purchases.makePurchaseWith(
    activity: Activity,
    skuDetails: SkuDetails,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Purchase, PurchaserInfo) -> Unit
) {
    makePurchase(activity, skuDetails, onError, onSuccess)
}
