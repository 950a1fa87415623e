/*
 * Bundles the signed-in account's credentials, status, user info and last configured server; only
 * email is immutable, and internal limits access to this module.
 */
package com.dordezo.vpn.buddy.utils.models

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class CurrentUser(
    internal val email: String,
    internal var password: String,
    internal var accountStatus: KSAccountStatus,
    internal var ksUserInfo: KSAccountUserInfo,
    internal var lastConfiguredServer: VPNUServer?
)
