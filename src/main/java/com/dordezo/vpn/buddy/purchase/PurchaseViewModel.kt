/*
 * Builds the purchase screen's subscription list and handles completed purchases by joining a
 * product list from the backend (`ksApi`) with Google Play Billing data. Successful billing setup
 * loads the backend entries into `purchaseFromBack` and posts their identifiers.
 * `onSkuDetailsResponse` then feeds the returned SKU details to `loadSubscriptions`, which fills
 * `skuDetailsMap` and posts one recycler item per matched entry. Completed purchases, from
 * `onPurchasesUpdated` or `updatePurchase`, are reported to ChartMogulService and
 * RevenueCatService, validated one by one on an IO thread, and followed by a backend sign-in when
 * credentials are stored. Results reach the view only through the `LiveData` fields.
 */
package com.dordezo.vpn.buddy.purchase

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.rest.ChartMogulService
import com.dordezo.vpn.buddy.rest.RevenueCatService
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.models.PurchaseInfo
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.PurchaseRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

class PurchaseViewModel(private val context: Context,
                        private val ksApi: DordeZoApi,
                        private val eventManager: EventManager,
                        private val sharedPrefManager: SharedPrefManager) : BaseViewModel(), SkuDetailsResponseListener, PurchasesUpdatedListener, BillingClientStateListener {

    var billingClient: BillingClient? = null
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateSubscriptionsListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    val showPurchaseDialogLiveData = MutableLiveData<PurchaseRecyclerItem>()
    val showAlertTextLiveData = MutableLiveData<String>()
    /**
     * Posted with the backend product identifiers once setup succeeds; the SKU details later
     * passed to `onSkuDetailsResponse` are matched back to backend entries by these identifiers.
     */
    val getSkuListLiveData = MutableLiveData<List<String>>()
    /**
     * Set to true when billing setup fails, when the backend list is empty or cannot be loaded,
     * and when the SKU detail response fails or is empty.
     */
    val isNeedClosePurchaseLiveData = MutableLiveData<Boolean>()

    /**
     * Cleared and refilled on every `loadSubscriptions` call; observers receive a copy, so a later
     * clear does not change a list already posted.
     */
    private val purchaseItems = mutableListOf<AbstractRecyclerItem>()
    /**
     * Filled in `onBillingSetupFinished`; `loadSubscriptions` writes Play prices and titles into
     * these same objects in place.
     */
    private var purchaseFromBack: List<PurchaseInfo> = ArrayList()
    /**
     * Maps a SKU to its Play details. It is filled only by `loadSubscriptions`, so a purchase
     * whose details have not arrived is reported without the RevenueCatService price call. Entries
     * are never removed, and newer details for the same SKU overwrite older ones.
     */
    private val skuDetailsMap = hashMapOf<String, SkuDetails>()

    /**
     * A non-OK code or a null or empty list closes the screen; otherwise the `!!` below relies on
     * that check. The progress bar is hidden in `finally` whether or not loading throws.
     */
    override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
        if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList.isNullOrEmpty()) {
            isNeedClosePurchaseLiveData.postValue(true)
            return
        }
        uiScope.launch {
            try {
                loadSubscriptions(skuDetailsList!!)
            } catch (e: Exception) {
                Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
            } finally {
                isNeedShowProgressBarLiveData.postValue(false)
            }
        }
    }

    /**
     * Wraps a single purchase in a list so it goes through the same reporting and validation steps
     * as `onPurchasesUpdated`.
     */
    fun updatePurchase(purchase: Purchase) {
        val purchases = mutableListOf<Purchase>()
        purchases.add(0, purchase)

        if (purchases.size > 0) {
            val details = skuDetailsMap[purchases[0].sku]
            ChartMogulService.postPurchaseData(context, purchases[0].sku, purchases[0].purchaseToken)
            // Micros to units: a `priceAmountMicros` of 4_990_000 becomes 4_990_000 / 1_000_000.0
            // = 4.99 in `priceCurrencyCode`.
            details?.let {
                // price is reported in micros
                RevenueCatService.postPurchaseData(context, purchases[0].sku,
                        purchases[0].purchaseToken, it.priceAmountMicros.toDouble() / 1000_000.0,
                        it.priceCurrencyCode)
            }
        }

        GlobalScope.launch {
            try {
                isNeedShowProgressBarLiveData.postValue(true)

                // Runs the per-purchase work on `Dispatchers.IO` instead of the calling thread;
                // progress and alert values use `postValue`, so they can be set from any thread.
                withContext(Dispatchers.IO) {
                    for (purchase in purchases) {
                        // Builds the payload from the Play purchase JSON and its signature under
                        // the two keys that `KSPurchaseItem` receives as one string.
                        val purchaseData = JSONObject().apply {
                            put("INAPP_PURCHASE_DATA", purchase.originalJson)
                            put("INAPP_DATA_SIGNATURE", purchase.signature)
                        }

                        // Each validation gets a fresh random transaction id, so repeating the
                        // same purchase never reuses an id.
                        val transactionId = UUID.randomUUID().toString()
                        val purchaseItem = KSPurchaseItem(purchaseData.toString(), transactionId, true)
                        val validationResult = VPNUFacade.getInstance().purchaseManager.validatePurchaseItem(purchaseItem)

                        val email = sharedPrefManager.getEmail()
                        val password = sharedPrefManager.getPassword()

                        // Signs in again only when both stored email and password are non-empty;
                        // `TextUtils.isEmpty` treats null as empty.
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                            ksApi.authInKsBackend(false, email, password, false)
                        }
                    }
                }

                // The success text is posted only after every purchase in the loop completes; an
                // exception from any one purchase skips the rest and shows its message instead.
                showAlertTextLiveData.postValue(context.getString(R.string.purchase_success))
            } catch (e: Exception) {
                Log.d("PurchaseViewModel", "PurchaseViewModel onPurchasesUpdated - validatePurchaseItem - error = ${e.message}")
                showAlertTextLiveData.postValue(e.message)
            } finally {
                isNeedShowProgressBarLiveData.postValue(false)
            }
        }
    }

    /**
     * A non-OK code or a null list is ignored without any UI change. An empty list skips the
     * reporting calls but still launches the job, which loops over nothing and posts the success
     * text.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            if (purchases.size > 0) {
                // Only the first purchase is reported to the two services, while the loop below
                // validates every purchase in the list.
                val details = skuDetailsMap[purchases[0].sku]
                ChartMogulService.postPurchaseData(context, purchases[0].sku, purchases[0].purchaseToken)
                details?.let {
                    // price is reported in micros
                    RevenueCatService.postPurchaseData(context, purchases[0].sku,
                            purchases[0].purchaseToken, it.priceAmountMicros.toDouble() / 1000_000.0,
                            it.priceCurrencyCode)
                }
            }

            GlobalScope.launch {
                try {
                    isNeedShowProgressBarLiveData.postValue(true)

                    withContext(Dispatchers.IO) {
                        for (purchase in purchases) {
                            val purchaseData = JSONObject().apply {
                                put("INAPP_PURCHASE_DATA", purchase.originalJson)
                                put("INAPP_DATA_SIGNATURE", purchase.signature)
                            }

                            val transactionId = UUID.randomUUID().toString()
                            val purchaseItem = KSPurchaseItem(purchaseData.toString(), transactionId, true)
                            val validationResult = VPNUFacade.getInstance().purchaseManager.validatePurchaseItem(purchaseItem)

                            val email = sharedPrefManager.getEmail()
                            val password = sharedPrefManager.getPassword()

                            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                                ksApi.authInKsBackend(false, email, password, false)
                            }
                        }
                    }

                    showAlertTextLiveData.postValue(context.getString(R.string.purchase_success))
                } catch (e: Exception) {
                    Log.d("PurchaseViewModel", "PurchaseViewModel onPurchasesUpdated - validatePurchaseItem - error = ${e.message}")
                    showAlertTextLiveData.postValue(e.message)
                } finally {
                    isNeedShowProgressBarLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Failed setup closes the screen; on success, the backend list is fetched before any SKU
     * details can be matched.
     */
    override fun onBillingSetupFinished(responseCode: Int) {
        if (responseCode != BillingClient.BillingResponse.OK) {
            isNeedClosePurchaseLiveData.postValue(true)
            return
        }

        uiScope.launch {
            try {
                isNeedShowProgressBarLiveData.postValue(true)
                purchaseFromBack = ksApi.getPurchases()
                // An empty backend list requests closing, but execution continues and still posts
                // an empty identifier list.
                if (purchaseFromBack.isEmpty()) {
                    isNeedClosePurchaseLiveData.postValue(true)
                }
                val skuList = mutableListOf<String>()
                purchaseFromBack.forEach {
                    skuList.add(it.identifier)
                }
                getSkuListLiveData.postValue(skuList)
            } catch (e: Exception) {
                isNeedClosePurchaseLiveData.postValue(true)
                Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
            }
        }
    }

    /**
     * A disconnect is not handled, and no reconnection is attempted.
     */
    override fun onBillingServiceDisconnected() {}

    /**
     * Only backend entries that have matching Play details become list items, and they keep the
     * backend order. Play SKUs with no backend entry are stored in the map but not shown.
     */
    private suspend fun loadSubscriptions(purchasesFromGoogle: MutableList<SkuDetails>) {
        withContext(Dispatchers.IO) {
            purchaseItems.clear()

            for (detail in purchasesFromGoogle) {
                skuDetailsMap[detail.sku] = detail
            }

            for (purchaseFromBack in purchaseFromBack) {
                var detail = skuDetailsMap[purchaseFromBack.identifier]
                if (detail != null) {
                    purchaseFromBack.name = detail.title
                    purchaseFromBack.priceString = detail.price
                    // `cost` holds the raw micros amount, for example 4_990_000 for a price of
                    // 4.99.
                    purchaseFromBack.cost = detail.priceAmountMicros.toInt()
                    purchaseFromBack.priceType = detail.priceCurrencyCode
                    purchaseFromBack.details = detail

                    val item = PurchaseRecyclerItem(purchaseFromBack)

                    // A click posts the item through `showPurchaseDialogLiveData`, so the view
                    // decides how to show the purchase dialog.
                    item.onClickListener = (View.OnClickListener {
                        showPurchaseDialogLiveData.postValue(item)
                        showPurchaseDialogLiveData.value = null
                    })

                    item.context = context
                    purchaseItems.add(item)

                }
            }
            // Posts a snapshot of `purchaseItems` so the list the observers hold stays separate
            // from the one this method clears and refills.
            updateSubscriptionsListLiveData.postValue(ArrayList(purchaseItems))
        }
    }
}
