/*
 * Carries one protocol choice with its matching configuration across a Parcel. Each constructor
 * fills the protocol and one configuration part and leaves the other two null. writeToParcel and
 * the Parcel constructor then move all four fields in a fixed order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration of one server for one protocol, as it crosses to the VPN service. Exactly one
 * of the OpenVPN, IKEv2 and WireGuard parts is set, matching the protocol type.
 */
public class VpnConfiguration implements Parcelable {

    private final VPNUProtoConfig vpnuProtoConfig;
    private OpenVpnConfiguration openVpnConfiguration;
    private JSONObject ikev2Configuration;
    private WireGuardConfig wireGuardConfiguration;

    public VpnConfiguration(VPNUProtoConfig vpnuProtoConfig, OpenVpnConfiguration openVpnConfiguration) {
        this.vpnuProtoConfig = vpnuProtoConfig;
        this.openVpnConfiguration = openVpnConfiguration;
    }

    public VpnConfiguration(VPNUProtoConfig vpnuProtoConfig, JSONObject ikev2Configuration) {
        this.vpnuProtoConfig = vpnuProtoConfig;
        this.ikev2Configuration = ikev2Configuration;
    }

    public VpnConfiguration(VPNUProtoConfig vpnuProtoConfig, WireGuardConfig wireGuardConfiguration) {
        this.vpnuProtoConfig = vpnuProtoConfig;
        this.wireGuardConfiguration = wireGuardConfiguration;
    }

    protected VpnConfiguration(Parcel in) {
        // Reads in the order writeToParcel writes: protocol, OpenVPN part, WireGuard part, then
        // the IKEv2 JSON as a string. Unset parts come back null because null was written for
        // them.
        vpnuProtoConfig = in.readParcelable(VPNUProtoConfig.class.getClassLoader());
        openVpnConfiguration = in.readParcelable(OpenVpnConfiguration.class.getClassLoader());
        wireGuardConfiguration = in.readParcelable(WireGuardConfig.class.getClassLoader());
        // JSONObject is not Parcelable, so the IKEv2 part travels as text. Text that fails to
        // parse leaves the field null instead of throwing.
        String ikev2 = in.readString();
        try {
            ikev2Configuration = ikev2 == null ? null : new JSONObject(ikev2);
        } catch (JSONException e) {
            ikev2Configuration = null;
        }
    }

    public VPNUProtoConfig getVpnuProtoConfig() {
        return vpnuProtoConfig;
    }

    public OpenVpnConfiguration getOpenVpnConfiguration() {
        return openVpnConfiguration;
    }

    public JSONObject getIkev2Configuration() {
        return ikev2Configuration;
    }

    public WireGuardConfig getWireGuardConfiguration() {
        return wireGuardConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes needs the same change in the Parcel constructor, or every later
        // field reads the wrong data. The Wise2 flag crosses inside the VPNUProtoConfig's own
        // parcel.
        dest.writeParcelable(vpnuProtoConfig, flags);
        dest.writeParcelable(openVpnConfiguration, flags);
        dest.writeParcelable(wireGuardConfiguration, flags);
        dest.writeString(ikev2Configuration == null ? null : ikev2Configuration.toString());
    }

    public static final Creator<VpnConfiguration> CREATOR = new Creator<VpnConfiguration>() {
        @Override
        public VpnConfiguration createFromParcel(Parcel in) {
            return new VpnConfiguration(in);
        }

        @Override
        public VpnConfiguration[] newArray(int size) {
            return new VpnConfiguration[size];
        }
    };
}
