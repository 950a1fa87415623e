/*
 * Holds the client side of a WireGuard config and moves it through a Parcel as three strings. The
 * Builder parses each value and build checks that all three are set; the parcel Creator replays
 * the same parse calls, so anything writeToParcel writes must parse again cleanly. Key handles the
 * 32-byte key in both text forms used: base64 for storage and the parcel, hex for UAPI.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Objects;

/**
 * The [Interface] section: the client's private key, its tunnel address and its DNS server.
 */
public final class InterfaceSection implements Parcelable {

    private final KeyPair keyPair;
    private final AllowedIp address;
    private final InetAddress dnsServer;

    private InterfaceSection(Builder builder) {
        keyPair = builder.keyPair;
        address = builder.address;
        dnsServer = builder.dnsServer;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public AllowedIp getAddress() {
        return address;
    }

    public InetAddress getDnsServer() {
        return dnsServer;
    }

    /**
     * Only the private key goes to the engine here; WireGuardProtocol.connect gives the address
     * and DNS server to the tun builder instead.
     */
    public String toUapiString() {
        return "private_key=" + keyPair.getPrivateKey().toHex() + "\n";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InterfaceSection)) return false;
        InterfaceSection other = (InterfaceSection) o;
        // KeyPair holds only a private key, so comparing it along with the address and DNS server
        // covers all of the state.
        return keyPair.getPrivateKey().equals(other.keyPair.getPrivateKey())
                && address.equals(other.address) && dnsServer.equals(other.dnsServer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyPair.getPrivateKey(), address, dnsServer);
    }

    @Override
    public String toString() {
        return "(Interface " + address + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is private key, DNS, address, and createFromParcel reads in exactly
        // that order, so the two must change together. The DNS address is written without a mask
        // and parsed again by AllowedIp.parse, which gives it the full mask.
        dest.writeString(keyPair.getPrivateKey().toBase64());
        dest.writeString(dnsServer.getHostAddress());
        dest.writeString(address.toString());
    }

    public static final Creator<InterfaceSection> CREATOR = new Creator<InterfaceSection>() {
        @Override
        public InterfaceSection createFromParcel(Parcel in) {
            try {
                return new Builder().parsePrivateKey(in.readString()).parseDnsServer(in.readString())
                        .parseAddress(in.readString()).build();
            } catch (ConfigParseException e) {
                // A parcel that doesn't parse again surfaces as an unchecked
                // IllegalStateException, since Creator methods can't throw checked exceptions.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public InterfaceSection[] newArray(int size) {
            return new InterfaceSection[size];
        }
    };

    public static final class Builder {
        private KeyPair keyPair;
        private AllowedIp address;
        private InetAddress dnsServer;

        public Builder parsePrivateKey(String base64) throws ConfigParseException {
            keyPair = new KeyPair(Key.fromBase64(base64));
            return this;
        }

        public Builder parseDnsServer(String text) throws ConfigParseException {
            // Goes through AllowedIp.parse, so only a numeric address is accepted, and any "/mask"
            // part is checked and then dropped.
            dnsServer = AllowedIp.parse(text).getAddress();
            return this;
        }

        public Builder parseAddress(String text) throws ConfigParseException {
            address = AllowedIp.parse(text);
            return this;
        }

        public InterfaceSection build() {
            if (keyPair == null || address == null || dnsServer == null)
                throw new IllegalArgumentException("An [Interface] needs a private key, an address and a DNS server");
            return new InterfaceSection(this);
        }
    }

    public static final class KeyPair {
        private final Key privateKey;

        KeyPair(Key privateKey) {
            this.privateKey = privateKey;
        }

        public Key getPrivateKey() {
            return privateKey;
        }
    }

    /**
     * A 32-byte WireGuard key: base64 in configs, hex in UAPI.
     */
    public static final class Key {
        private final byte[] bytes;

        private Key(byte[] bytes) {
            this.bytes = bytes;
        }

        public static Key fromBase64(String text) throws ConfigParseException {
            try {
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                // 32 bytes in base64 take 44 characters with one padding sign; checking both the
                // text length and the decoded size rejects keys of other lengths. A null or
                // malformed string throws a RuntimeException, which is wrapped like any other
                // failure.
                if (text.length() != 44 || bytes.length != 32) throw new IllegalArgumentException();
                return new Key(bytes);
            } catch (RuntimeException e) {
                throw new ConfigParseException(Key.class, text);
            }
        }

        public String toBase64() {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        public String toHex() {
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from printing with sign extension, so -1
                // becomes "ff" and the 32 bytes always give 64 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && Arrays.equals(bytes, ((Key) o).bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }
}
