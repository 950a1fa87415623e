/*
 * Connection state snapshot: real and virtual IP, optional server, enabled flag and remaining
 * time.
 */
package com.dordezo.vpn.buddy.utils.models

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class AccountStatusModel(
    val realIP: String,
    val virtualIP: String = "",
    val server: VPNUServer? = null,
    val isConnectionEnabled: Boolean,
    val timeLeft: String
)
