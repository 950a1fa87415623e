/*
 * Holds a WireGuard setup made of one interface section and one peer, with a region name, a region
 * description and an enabled flag kept beside it. fromJson turns a flat server JSON object into a
 * config made by the Builder, then sets the extra fields; toJson writes the same keys back out.
 * toUapiString renders the sections as text for the WireGuard userspace interface. The Parcel
 * constructor and writeToParcel move the whole object between Android components, reading fields
 * in the order they were written.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WireGuard configuration made of one [Interface] section and a single peer.
 */
public final class WireGuardConfig implements Parcelable {

    /**
     * Never null: both Builder.build and the constructor reject a missing section.
     */
    private final InterfaceSection interfaceSection;
    /**
     * Not checked for null here; the Builder accepts a config whose peer was never set.
     */
    private final Peer peer;
    /**
     * The region text and the enabled flag are left out of equals and hashCode, so two configs
     * that differ only in these fields compare equal.
     */
    private String regionName;
    private String regionDesc;
    private boolean enabled = false;

    private WireGuardConfig(final Builder builder) {
        // Throws NullPointerException with this message if the section is missing, on top of the
        // IllegalArgumentException check in Builder.build.
        interfaceSection = Objects.requireNonNull(builder.interfaceSection, "An [Interface] section is required");
        peer = builder.peer;
    }

    /**
     * Every field is read with a fallback, so a missing key reaches the parse methods as null, or
     * becomes an empty region name, an empty description or a false enabled flag.
     */
    public static WireGuardConfig fromJson(@NonNull JSONObject jsonObject) throws ConfigException {
        Builder builder = new Builder();
        try {
            String internalIp = jsonObject.optString("internal_ip", null);
            String hostname = jsonObject.optString("hostname", null);
            String port = jsonObject.optString("port", null);
            // The endpoint is host:port only when both keys exist; for example, hostname "host"
            // and port "51820" give "host:51820", and with no port the bare hostname is passed on.
            if (hostname != null && port != null) {
                hostname += ":"+port;
            }
            String dnsServer = jsonObject.optString("dns_server", null);
            String privateKey = jsonObject.optString("private_key", null);
            String serverPublicKey = jsonObject.optString("server_public_key", null);
            String psk = jsonObject.optString("psk", null);
            boolean enabled = jsonObject.optBoolean("is_enabled", false);
            String regionName = jsonObject.optString("region_name", "");
            String regionDesc = jsonObject.optString("region_desc", "");

            builder.setPeer(new Peer.Builder()
                    .addAllowedIp(AllowedIp.parse("0.0.0.0/0"))
                    .parsePreSharedKey(psk).setPersistentKeepalive(0).parsePublicKey(serverPublicKey).parseEndpoint(hostname).build()
            ).setInterfaceSection(new InterfaceSection.Builder()
                    .parsePrivateKey(privateKey).parseDnsServer(dnsServer).parseAddress(internalIp).build());

            // The constructor takes only the two sections, so the enabled flag and the region text
            // are applied after build.
            WireGuardConfig config = builder.build();
            config.setEnabled(enabled);
            config.setRegionName(regionName);
            config.setRegionDesc(regionDesc);

            return config;
        } catch (ConfigParseException e) {
            e.printStackTrace();
            // Any ConfigParseException from the parse methods becomes a generic top-level syntax
            // error; the cause is printed but not attached, so callers cannot tell which field
            // failed.
            throw new ConfigException(ConfigException.Section.CONFIG,
                    ConfigException.Location.TOP_LEVEL,
                    ConfigException.Reason.SYNTAX_ERROR,
                    "Parse exception!");
        }
    }

    public InterfaceSection getInterfaceSection() {
        return interfaceSection;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Peer getPeer() {
        return peer;
    }

    public void setRegionDesc(String regionDesc) {
        this.regionDesc = regionDesc;
    }

    public String getRegionName() {return regionName;}

    public String getRegionDesc() {return regionDesc;}

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof WireGuardConfig))
            return false;
        final WireGuardConfig other = (WireGuardConfig) obj;
        // Field-level equality is delegated to InterfaceSection and Peer.
        return interfaceSection.equals(other.interfaceSection) && peer.equals(other.peer);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Emits the keys fromJson reads, so the output can be parsed back; hostname and port go
        // out as separate keys rather than the joined host:port form.
        jsonObject.put("internal_ip", this.getInterfaceSection().getAddress().getAddress().getHostAddress());
        jsonObject.put("hostname", this.getPeer().getEndpoint().getHost());
        jsonObject.put("port", this.getPeer().getEndpoint().getPort());
        jsonObject.put("dns_server", this.getInterfaceSection().getDnsServer().getHostAddress());
        jsonObject.put("private_key", this.getInterfaceSection().getKeyPair().getPrivateKey().toBase64());
        jsonObject.put("server_public_key", this.getPeer().getPublicKey().toBase64());
        jsonObject.put("psk", this.getPeer().getPreSharedKey().toBase64());
        jsonObject.put("is_enabled", enabled);
        jsonObject.put("region_name", regionName);
        jsonObject.put("region_desc", regionDesc);

        return jsonObject;
    }

    public String toUapiString() {
        // replace_peers=true sits between the two sections, so the device drops its existing peers
        // before this config's single peer is added.
        return interfaceSection.toUapiString() + "replace_peers=true\n" + peer.toUapiString();
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal configs hash alike.
        return interfaceSection.hashCode() * 31 + peer.hashCode();
    }

    @Override
    public String toString() {
        return "(Config " + interfaceSection + " (1 peer))";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts every later field.
     */
    protected WireGuardConfig(Parcel in) {
        interfaceSection = in.readParcelable(InterfaceSection.class.getClassLoader());
        peer = in.readParcelable(Peer.class.getClassLoader());
        regionName = in.readString();
        regionDesc = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(interfaceSection, flags);
        dest.writeParcelable(peer, flags);
        dest.writeString(regionName);
        dest.writeString(regionDesc);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild configs from a Parcel.
     */
    public static final Creator<WireGuardConfig> CREATOR = new Creator<WireGuardConfig>() {
        @Override
        public WireGuardConfig createFromParcel(Parcel source) {
            return new WireGuardConfig(source);
        }

        @Override
        public WireGuardConfig[] newArray(int size) {
            return new WireGuardConfig[size];
        }
    };

    /**
     * Collects both sections before a config is made; each setter returns the builder, so calls
     * can be chained.
     */
    public static final class Builder {
        @Nullable
        private InterfaceSection interfaceSection;
        private Peer peer;

        public Builder setInterfaceSection(final InterfaceSection interfaceSection) {
            this.interfaceSection = interfaceSection;
            return this;
        }

        public Builder setPeer(final Peer peer) {
            this.peer = peer;
            return this;
        }

        public WireGuardConfig build() {
            // Only the interface section is required; a missing peer is accepted here.
            if (interfaceSection == null)
                throw new IllegalArgumentException("An [Interface] section is required");
            return new WireGuardConfig(this);
        }
    }
}
