/*
 * Subclasses KSDefaultDialogActivity without changing its behavior, since both overrides only call
 * super.
 */
package com.dordezo.vpn.buddy.utils

import android.os.Bundle
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.dialogs.KSDefaultDialogActivity

class SampleDialogActivity : KSDefaultDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }
}
