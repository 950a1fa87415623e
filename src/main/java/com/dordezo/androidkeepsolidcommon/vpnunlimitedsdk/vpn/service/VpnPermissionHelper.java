/*
 * Checks for and asks for the user's VPN consent through VpnService.prepare, which returns null
 * once consent is given.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;

/**
 * The system VPN consent. Asking for it blocks until the user has answered.
 */
public class VpnPermissionHelper {

    private static final String LOG_TAG = VpnPermissionHelper.class.getSimpleName();

    public static boolean hasPermission(Context context) {
        return VpnService.prepare(context) == null;
    }

    public static boolean requestPermission(Context context) {
        Intent consent = VpnService.prepare(context);
        // Consent already given, so no dialog is shown.
        if (consent == null) {
            return true;
        }
        try {
            // Launches the consent intent and waits for it, then checks the grant again with
            // prepare instead of relying on the dialog's result alone.
            return AsyncDialogsManager.launchIntent(context, consent) && hasPermission(context);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Interrupted while waiting for the VPN permission!");
            return false;
        }
    }
}
