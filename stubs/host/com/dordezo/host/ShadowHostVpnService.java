/*
 * Stand-in for the system's VPN consent under Robolectric: the user has accepted this app as the
 * VPN, so VpnService.prepare answers null (Robolectric's own shadow answers with the consent
 * Intent). Everything else is Robolectric's ShadowVpnService.
 */
package com.dordezo.host;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class ShadowHostVpnService extends ShadowVpnService {
    @Implementation
    protected static Intent prepare(Context context) {
        return null;
    }
}
