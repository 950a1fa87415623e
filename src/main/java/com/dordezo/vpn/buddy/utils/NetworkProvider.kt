package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

/**
 * What the device's networks are: the current Wi-Fi name (the trusted-network key), whether any
 * network is connected, and whether location (needed for the Wi-Fi name on API 27+) is on.
 */
object NetworkProvider {

    private const val UNKNOWN_SSID = "<unknown ssid>"

    /**
     * The SSID of the connected Wi-Fi without its quotes, or null when the active network is not
     * Wi-Fi or its name is hidden (no location permission or location off).
     */
    @Suppress("DEPRECATION")
    fun getCurrentWiFiName(context: Context): String? {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected || networkInfo.type != ConnectivityManager.TYPE_WIFI) {
            return null
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = wifiManager?.connectionInfo?.ssid ?: return null
        if (ssid.isEmpty() || ssid == UNKNOWN_SSID) return null
        return ssid.removeSurrounding("\"")
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager =
            context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
