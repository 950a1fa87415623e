/*
 * Drives an in-app subscription screen from Play Billing client callbacks, publishing every result
 * through LiveData fields. onBillingSetupFinished loads the backend's purchase list into
 * purchaseFromBack and posts its identifiers on getSkuListLiveData. onSkuDetailsResponse then
 * hands the store details to loadSubscriptions, which merges them into those backend entries and
 * publishes recycler items. onPurchasesUpdated reports a completed purchase to two revenue
 * services, validates each purchase and signs in again. purchaseFromBack must be filled before
 * loadSubscriptions runs, and skuDetailsMap must be filled before a purchase arrives, or the price
 * report is skipped.
 */
package com.dordezo.vpn.buddy.interstitial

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
import com.dordezo.vpn.buddy.utils.recycler.PurchaseRecyclerItem
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getEntitlementsWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

class InterstitialViewModel(
    internal val context: Context,
    internal val ksApi: DordeZoApi,
    private val eventManager: EventManager,
    internal val sharedPrefManager: SharedPrefManager
) : BaseViewModel(), SkuDetailsResponseListener, PurchasesUpdatedListener,
    BillingClientStateListener {

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()

    val updateSubscriptionsListLiveData = MutableLiveData<MutableList<PurchaseRecyclerItem>>()
    val showPurchaseDialogLiveData = MutableLiveData<PurchaseRecyclerItem>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val getSkuListLiveData = MutableLiveData<List<String>>()
    val isNeedClosePurchaseLiveData = MutableLiveData<Boolean>()

    /**
     * Cleared and rebuilt on each loadSubscriptions call, and it holds only backend entries that
     * have matching store details.
     */
    internal val purchaseItems: MutableList<PurchaseRecyclerItem> = mutableListOf()
    /**
     * Replaced by onBillingSetupFinished and read by loadSubscriptions, which writes store data
     * into these same entries.
     */
    internal var purchaseFromBack: List<PurchaseInfo> = mutableListOf()
    /**
     * Keyed by SKU; entries build up across loads and are never removed, and onPurchasesUpdated
     * looks up prices here.
     */
    internal val skuDetailsMap: HashMap<String, SkuDetails> = HashMap()

    var billingClient : BillingClient? =null
    var purchase : Purchase? = null

    override fun onSkuDetailsResponse(
        responseCode: Int,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        // A failed query or an empty detail list closes the screen instead of showing an empty
        // list.
        if(responseCode != BillingClient.BillingResponse.OK || skuDetailsList.isNullOrEmpty()){
            isNeedClosePurchaseLiveData.postValue(true)
            return
        }
        uiScope.launch {
            try {
                // The null check above ensures the list is present here.
                loadSubscriptions(skuDetailsList!!)
            } catch (e: Exception) {
                Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
            } finally {
                // Hides the progress bar whether or not loading throws.
                isNeedShowProgressBarLiveData.postValue(false)
            }
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // Only code 0 with a non-null list goes on; an empty list skips reporting but still posts
        // the success message.
        if (responseCode == 0 && purchases != null) {
            if (purchases.isNotEmpty()) {
                // Only the first purchase in the list is sent to the revenue services.
                val skuDetails = skuDetailsMap[purchases[0].sku]
                ChartMogulService.postPurchaseData(
                    this.context, purchases[0].sku, purchases[0].purchaseToken
                )

                // If details for the SKU were never loaded, the second report is skipped; 4990000
                // micros is sent as 4.99.
                if (skuDetails != null) {
                    // price is reported in micros
                    RevenueCatService.postPurchaseData(
                        this.context,
                        purchases[0].sku,
                        purchases[0].purchaseToken,
                        (skuDetails.getPriceAmountMicros().toDouble() / 1000000.0), skuDetails.getPriceCurrencyCode()
                    )
                }
            }
            // GlobalScope is not tied to this view model, so the work goes on after the screen
            // closes.
            GlobalScope.launch {
                isNeedShowProgressBarLiveData.postValue(true)
                try {
                    withContext(Dispatchers.IO) {
                        purchases.forEach {
                            // Wraps the raw purchase JSON and its signature under these two keys
                            // for validatePurchaseItem.
                            val buyData = JSONObject()
                            buyData.put("INAPP_PURCHASE_DATA", it.originalJson)
                            buyData.put("INAPP_DATA_SIGNATURE", it.signature)
                            // Each purchase gets a fresh random request tag.
                            val requestTag = UUID.randomUUID().toString()
                            val item = KSPurchaseItem(buyData.toString(), requestTag, true)
                            VPNUFacade.getInstance().purchaseManager.validatePurchaseItem(item)
                            val login = sharedPrefManager.getEmail()
                            val pass = sharedPrefManager.getPassword()
                            // Signs in again once per purchase, but only if both the stored email
                            // and password are non-empty.
                            if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pass)) {
                                ksApi.authInKsBackend(
                                    false,
                                    login.orEmpty(),
                                    pass.orEmpty(),
                                    false
                                )
                            }
                        }
                    }
                    // Posted only after every purchase passes; the first exception stops the rest
                    // and posts its message instead.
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
     * Any code other than the billing client's OK closes the purchase screen.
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
                // An empty list requests a close but does not return, so an empty identifier list
                // is still posted.
                if (purchaseFromBack.isEmpty()) {
                    isNeedClosePurchaseLiveData.postValue(true)
                }
                val skus = mutableListOf<String>()
                for (purchase in purchaseFromBack) {
                    skus.add(purchase.identifier)
                }
                getSkuListLiveData.postValue(skus)
            } catch (e: java.lang.Exception) {
                isNeedClosePurchaseLiveData.postValue(true)
                Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
            }
        }
        // Runs at once, without waiting for the coroutine above, and both callbacks ignore the
        // result.
        Purchases.sharedInstance.getEntitlementsWith({}, {})
    }

    /**
     * Nothing happens on disconnect; no reconnect is tried here.
     */
    override fun onBillingServiceDisconnected() {

    }

    internal suspend fun loadSubscriptions(purchasesFromGoogle: List<SkuDetails>) {
        withContext(Dispatchers.IO) {
            purchaseItems.clear()

            purchasesFromGoogle.forEach {
                skuDetailsMap[it.sku] = it
            }

            // Keeps the backend order; entries without store details are dropped from the list.
            purchaseFromBack.forEach {
                val skuDetails = skuDetailsMap[it.identifier]
                if (skuDetails != null){
                    it.name = skuDetails.title
                    it.priceString = skuDetails.price
                    // Cost stays in micros, so 4.99 becomes 4990000, and toInt wraps above
                    // Int.MAX_VALUE micros, about 2147.48 units.
                    it.cost = skuDetails.getPriceAmountMicros().toInt()
                    it.priceType = skuDetails.priceCurrencyCode
                    it.details = skuDetails
                    val item = PurchaseRecyclerItem(it)
                    // Each click posts its own item so the screen can open the purchase dialog for
                    // it.
                    item.onClickListener = View.OnClickListener {
                        showPurchaseDialogLiveData.postValue(item)
                        showPurchaseDialogLiveData.value = null
                    }
                    purchaseItems.add(item)
                }
            }
            // Posts a copy so later clears of purchaseItems do not change the list observers hold.
            updateSubscriptionsListLiveData.postValue(
                ArrayList<PurchaseRecyclerItem>(
                    purchaseItems
                )
            )
        }
    }
}
