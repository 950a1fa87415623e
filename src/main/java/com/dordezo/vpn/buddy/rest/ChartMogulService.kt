package com.dordezo.vpn.buddy.rest

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reports a store purchase (SKU and purchase token) to the subscription analytics service. The
 * service address comes from the backend.url setting, so it points at this machine's backend;
 * the post runs on its own thread and its answer is only logged.
 */
object ChartMogulService {

    internal const val BACKEND_URL_PROPERTY = "backend.url"
    internal const val DEFAULT_BACKEND_URL = "http://127.0.0.1:8480"
    private const val PURCHASES_PATH = "/chartmogul/v1/purchases"

    fun postPurchaseData(context: Context, sku: String, purchaseToken: String) {
        val body = JSONObject()
            .put("package_name", context.packageName)
            .put("product_id", sku)
            .put("purchase_token", purchaseToken)
        post(PURCHASES_PATH, body)
    }

    /**
     * POSTs body as JSON to path under the backend address, off the calling thread.
     */
    internal fun post(path: String, body: JSONObject) {
        Thread(Runnable {
            try {
                val url = URL(System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL) + path)
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    Log.d("ChartMogulService", "POST $path -> ${connection.responseCode}")
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Log.d("ChartMogulService", "POST $path failed - ${e.message}")
            }
        }).start()
    }
}
