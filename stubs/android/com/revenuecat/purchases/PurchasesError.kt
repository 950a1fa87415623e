/*
 * Part of the RevenueCat Purchases 2.x stand-in (see Purchases.kt): the types its answers carry
 * (why a call failed, the customer's purchases, an entitlement).
 */
package com.revenuecat.purchases

enum class PurchasesErrorCode {
    PurchaseCancelledError,
    StoreProblemError
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null)

/**
 * The customer's purchases as RevenueCat knows them: the SKUs of the active subscriptions.
 */
class PurchaserInfo(val activeSubscriptions: Set<String>)

/**
 * A configured entitlement (the stand-in configures none).
 */
class Entitlement(val offerings: Map<String, String>)
