/*
 * Lazily built singleton holding the intent action strings, each prefixed with the package name
 * read from VPNUFacade when the instance is first created. Field initializers run in declaration
 * order, so pkgName must stay above every string built from it.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;

public class VpnActionNames {

    private static VpnActionNames instance;

    private VpnActionNames() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; VPNUFacade must already
     * return a package name by then, because it is read only once.
     */
    public static synchronized VpnActionNames getInstance() {
        if (instance == null) {
            instance = new VpnActionNames();
        }
        return instance;
    }

    /**
     * Unlike the action strings, this name carries no package prefix.
     */
    public final String serviceName = "vpnuservice";

    private String pkgName = VPNUFacade.getInstance().getPackageName();

    public final String openVpnStateBroadcastAction = pkgName + ".OpenVpnService.OPEN_VPN_STATE_BROADCAST_ACTION";
    public final String enableVpnConnectionAction = pkgName + ".OpenVpnService.ENABLE_VPN_CONNECTION_BROADCAST_ACTION";
    public final String disableVpnConnectionAction = pkgName + ".OpenVpnService.DISABLE_VPN_CONNECTION_BROADCAST_ACTION";
    public final String checkServiceConnectionAction = pkgName + ".OpenVpnService.CHECK_SERVICE_CONNECTION_BROADCAST_ACTION";
    public final String statusNotificationAction = pkgName + ".VPNUConfigurator.STATUS_NOTIFICATION_ACTION";
    public final String onNotificationClickAction = pkgName + ".VPNUService.ON_NOTIFICATION_CLICK_ACTION";
    public final String onStartCommandBroadcastAction = pkgName + ".VPNUService.ON_START_COMMAND_BROADCAST_ACTION";
    /**
     * Same string as disableVpnConnectionAction, so an intent filter on either one matches both.
     */
    public final String disableOpenVpnConnectionAction = pkgName + ".OpenVpnService.DISABLE_VPN_CONNECTION_BROADCAST_ACTION";
    public final String toggleVpnNotificationButtonAction = pkgName + ".VPNUService.TOGGLE_VPN_NOTIFICATION_BUTTON_ACTION";
    public final String cancelServiceNotificationButtonAction = pkgName + ".VPNUService.CANCEL_SERVICE_NOTIFICATION_BUTTON_ACTION";
    public final String launchIntentAction = pkgName + ".DialogActivity.LAUNCH_INTENT_ACTION";

}
