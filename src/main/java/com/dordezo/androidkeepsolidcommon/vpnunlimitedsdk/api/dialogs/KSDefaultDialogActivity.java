package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.dialogs;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;

/**
 * The SDK's dialog activity for host apps to extend. A subclass declared in the host manifest
 * with the "&lt;package&gt;.DialogActivity.LAUNCH_INTENT_ACTION" action shows the SDK's dialogs
 * in place of DialogActivity.
 */
public class KSDefaultDialogActivity extends DialogActivity {
}
