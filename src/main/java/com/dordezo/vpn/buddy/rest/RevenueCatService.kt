package com.dordezo.vpn.buddy.rest

import android.content.Context
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import org.json.JSONObject

/**
 * Sends a store receipt (token, SKU, price and currency) to the purchases service, for the
 * account's e-mail, at the address of the backend.url setting (see ChartMogulService.post).
 * REGISTRATION_TOKEN is the Adjust event token of the registration and purchase events.
 */
object RevenueCatService {

    const val REGISTRATION_TOKEN = "r3g1st"
    private const val RECEIPTS_PATH = "/revenuecat/v1/receipts"

    fun postPurchaseData(context: Context, sku: String, purchaseToken: String, price: Double, currency: String) {
        val body = JSONObject()
            .put("app_user_id", SharedPrefManager(context).getEmail())
            .put("fetch_token", purchaseToken)
            .put("product_id", sku)
            .put("price", price)
            .put("currency", currency)
        ChartMogulService.post(RECEIPTS_PATH, body)
    }
}
