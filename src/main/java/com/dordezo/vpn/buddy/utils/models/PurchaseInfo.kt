package com.dordezo.vpn.buddy.utils.models

import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

/**
 * One plan of the backend's purchases_by_services list ("identifier" = store SKU, "periodLength",
 * "periodType"). The store fields (name, prices, details) are filled in once the store's SKU
 * details arrive.
 */
class PurchaseInfo(json: JSONObject?) {

    companion object {
        private const val IDENTIFIER_KEY = "identifier"
        private const val PERIOD_LENGTH_KEY = "periodLength"
        private const val PERIOD_TYPE_KEY = "periodType"
    }

    val identifier: String = json?.optString(IDENTIFIER_KEY).orEmpty()
    val periodLength: Int = json?.optInt(PERIOD_LENGTH_KEY) ?: 0
    val periodType: PurchasePeriodType = PurchasePeriodType.parse(json?.optString(PERIOD_TYPE_KEY))

    var name: String = ""
    var priceString: String = ""
    /**
     * Price in micros (4.99 is 4 990 000).
     */
    var cost: Int = 0
    /**
     * ISO 4217 currency code.
     */
    var priceType: String = ""
    lateinit var details: SkuDetails
}
