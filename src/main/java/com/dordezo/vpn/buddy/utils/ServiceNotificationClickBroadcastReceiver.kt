package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.content.Intent
import dagger.android.DaggerBroadcastReceiver

/**
 * Receives the tap on the VPN service's notification (the SDK sends
 * <package>.VPNUService.ON_NOTIFICATION_CLICK_ACTION to this package) and brings the VPN screen to
 * the front. A receiver has no activity, so the new-task form is used.
 */
class ServiceNotificationClickBroadcastReceiver : DaggerBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        NavigationManager.openVPNActivity(context, true)
    }
}
