/*
 * Checks locally stored subscription purchases against the Google Play Developer API and reports
 * the paid ones. putTransactionData saves one JSON record per purchase through SharedPrefManager.
 * validate later reads all records on a background thread, queries each token, forwards paid ones
 * to ChartMogulService and EventManager, and writes back only the records whose payment state was
 * neither paid nor missing. The FIELD_ constants are the keys shared by the writer and the reader.
 */
package com.dordezo.vpn.buddy.rest

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.androidpublisher.AndroidPublisher
import com.google.api.services.androidpublisher.model.SubscriptionPurchase
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.EventManager
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

class ReceiptValidator {

    companion object {

        const val FIELD_TOKEN = "FIELD_TOKEN"
        const val FIELD_PRICE = "FIELD_PRICE"
        const val FIELD_CURRENCY = "FIELD_CURRENCY"
        const val FIELD_PRODUCT_ID = "FIELD_PRODUCT_ID"

        fun validate(context: Context) {
            // Network calls run on a new thread because Android forbids them on the main thread;
            // validate returns at once and gives no result to its caller.
            Thread(Runnable {
                val HTTP_TRANSPORT: HttpTransport = NetHttpTransport()
                val JSON_FACTORY: JsonFactory = JacksonFactory.getDefaultInstance()
                val APPLICATION_NAME = context.resources.getString(R.string.app_name)
                val PACKAGE_NAME = context.packageName

                val scopes: Set<String> =
                    Collections.singleton("https://www.googleapis.com/auth/androidpublisher")

                // The service-account key is read from the bundled asset validator.json and
                // limited to the androidpublisher scope.
                val credentials: GoogleCredential = GoogleCredential.fromStream(
                    context.getAssets().open("validator.json")
                ).createScoped(scopes)


                val service: AndroidPublisher = AndroidPublisher.Builder(
                    HTTP_TRANSPORT, JSON_FACTORY, credentials
                )
                    .setApplicationName(APPLICATION_NAME).build()


                // Each stored record must hold FIELD_PRODUCT_ID and FIELD_TOKEN, since
                // JSONObject.getString throws JSONException when a key is missing.
                val validatedData = getTransactionData(context)
                val eventManager = EventManager(context)
                val tmpData = mutableSetOf<JSONObject>()

                for (i in 0 until validatedData.size) {
                    val data = validatedData.elementAt(i)

                    val subscription: AndroidPublisher.Purchases.Subscriptions.Get =
                        service.Purchases().Subscriptions()
                            .get(
                                PACKAGE_NAME,
                                data.getString(FIELD_PRODUCT_ID),
                                data.getString(FIELD_TOKEN)
                            )

                    val receipt: SubscriptionPurchase = subscription.execute()
                    // Records whose response lacks a payment state are neither reported nor kept
                    // in tmpData.
                    if (receipt?.paymentState != null) {
                        // Payment state 1 means the payment was received
                        when (receipt.paymentState) {
                            // A paid subscription is posted to ChartMogulService and logged as a
                            // purchase event with the stored price and currency. It is not added
                            // to tmpData, so it drops out of the set written back below.
                            1 -> {

                                val productId: String = data.getString(FIELD_PRODUCT_ID)
                                val token: String = data.getString(FIELD_TOKEN)

                                ChartMogulService.postPurchaseData(context, productId, token)

                                val price: Float = data.getDouble(FIELD_PRICE).toFloat()
                                val currencyCode: String = data.getString(FIELD_CURRENCY)

                                eventManager.addPurchaseEvent(price, currencyCode)

                            }
                            else -> {
                                // Any other payment state is kept for the next validate call to
                                // check again.
                                tmpData.add(data)
                            }
                        }
                    }

                }

                // This runs only after every record has been checked, and passes just the retained
                // records to SharedPrefManager.
                putTransactionDataList(context, tmpData)


            }).start()
        }

        @Throws(JSONException::class)
        fun putTransactionData(context: Context, transactionData: SkuDetails, purchase: Purchase) {
            val json: JSONObject = JSONObject()
            json.put(FIELD_TOKEN, purchase.purchaseToken)
            // The price is stored in micro-units as a float, e.g. 4990000.0 for 4.99, and validate
            // later passes this value to addPurchaseEvent.
            json.put(FIELD_PRICE, transactionData.getPriceAmountMicros().toFloat())
            json.put(FIELD_CURRENCY, transactionData.getPriceCurrencyCode())
            json.put(FIELD_PRODUCT_ID, transactionData.getSku())
            SharedPrefManager(context).putTransactionData(json)
        }

        fun putTransactionDataList(
            context: Context,
            transactionData: Set<JSONObject>
        ) {
            SharedPrefManager(context).putTransactionDataList(transactionData)
        }

        @Throws(JSONException::class)
        fun getTransactionData(context: Context): Set<JSONObject> {
            return SharedPrefManager(context).getTransactionData()
        }


    }

}
