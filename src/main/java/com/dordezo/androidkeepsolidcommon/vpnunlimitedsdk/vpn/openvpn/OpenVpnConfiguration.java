/*
 * Holds one server's OpenVPN setup: the client config text built from the server JSON, host and
 * region info, proto settings, an optional Wise-2 config and the raw JSON. The JSON constructor
 * builds the text at once, so protoConfig, and wise2Config when isUseWise2 is true, must be set
 * before buildConfigText runs. Instances are passed as a Parcelable; writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.Wise2Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVpnConfiguration implements Parcelable {

	private String configText;
	private ServerInfo serverInfo;
	private VPNUProtoConfig protoConfig;
	private Wise2Config wise2Config;
    private JSONObject jsonConfig;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; the config text is taken as
	 * already built, not rebuilt from the JSON.
	 */
	protected OpenVpnConfiguration(Parcel in) {
		configText = in.readString();
		String hostname = in.readString();
		String regionFull = in.readString();
		String regionDescription = in.readString();
		serverInfo = new ServerInfo(hostname, regionFull, regionDescription);
		protoConfig = in.readParcelable(VPNUProtoConfig.class.getClassLoader());
		wise2Config = in.readParcelable(Wise2Config.class.getClassLoader());
        try {
            // A JSON string that fails to parse leaves jsonConfig null instead of failing the
            // whole read.
            jsonConfig = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonConfig = null;
        }
	}

	public static final Creator<OpenVpnConfiguration> CREATOR = new Creator<OpenVpnConfiguration>() {
		@Override
		public OpenVpnConfiguration createFromParcel(Parcel in) {
			return new OpenVpnConfiguration(in);
		}

		@Override
		public OpenVpnConfiguration[] newArray(int size) {
			return new OpenVpnConfiguration[size];
		}
	};

	public OpenVpnConfiguration(JSONObject jsonObject, VPNUProtoConfig protoConfig) throws JSONException {
		this(jsonObject, protoConfig, null);
	}

	/**
	 * The assignments come first because buildConfigText reads protoConfig and wise2Config. ca,
	 * cert, key, addresses, endpoints and the three server-info keys are required; a missing one
	 * throws JSONException.
	 */
	public OpenVpnConfiguration(JSONObject jsonObject, VPNUProtoConfig
            protoConfig, Wise2Config wise2Config) throws JSONException {
		this.protoConfig = protoConfig;
        this.wise2Config = wise2Config;
        this.jsonConfig = jsonObject;
		this.configText = buildConfigText(jsonObject);
		this.serverInfo = parseServerInfo(jsonObject);
	}

	private ServerInfo parseServerInfo(JSONObject jsonObject) throws JSONException {
		return new ServerInfo(jsonObject);
	}

	/**
	 * Builds the text in a fixed order: raw client params, optional tuning and crypto directives,
	 * then remotes, inline keys and routes. Optional string keys that are absent or empty produce
	 * no directive, and tun-mtu is written only when it is zero or more.
	 */
	private String buildConfigText(JSONObject json) throws JSONException {
		String resultConfig = "";
		String ca = json.getString("ca");
		String cert = json.getString("cert");
		String key = json.getString("key");
		String tlsAuth = json.has("tls-auth") == true ? json.getString("tls-auth") : "";
		String xorOption = json.has("scramble_key") ? json.getString("scramble_key") : "";
		String cipher = json.has("cipher") == true ? json.getString("cipher") : null;
		String tlsCipher = json.has("tls-cipher") == true ? json.getString("tls-cipher") : null;
		String auth = json.has("auth") == true ? json.getString("auth") : null;
		String minTlsVersion = json.has("tls-version-min") == true ?
				json.getString("tls-version-min") : null;
		int tunMtu = json.optInt("tun-mtu", -1);
		// Only presence matters later: mssfix is written bare whatever boolean the JSON holds.
		Boolean mssfix = json.has("mssfix") == true ? json.getBoolean("mssfix") : null;
		String fragment = json.has("fragment") == true ? json.getString("fragment") : null;
        String clientParam = json.optString("ovpn_client_params", null);
        if(clientParam!=null){
            resultConfig += clientParam + "\n";
        }

		String logFilePath = json.has("log-file") == true ? json
				.getString("log-file") : null;
		if (!TextUtils.isEmpty(logFilePath)) {
			resultConfig += "log " + logFilePath + "\n";
		}

		if (tunMtu >= 0) {
			resultConfig += "tun-mtu " + tunMtu + "\n";
		}

		if (mssfix != null) {
			resultConfig += "mssfix\n";
		}

		if (fragment != null && !fragment.isEmpty()) {
			resultConfig += "fragment " + fragment + "\n";
		}

		if (cipher != null && !cipher.equals("")) {
			resultConfig += "cipher " + cipher + "\n";
		}

		if (tlsCipher != null && !tlsCipher.equals("")) {
			resultConfig += "tls-cipher " + tlsCipher + "\n";
		}

		if (auth != null && !auth.equals("")) {
			resultConfig += "auth " + auth + "\n";
		}

		if (minTlsVersion != null && !minTlsVersion.equals("")) {
			resultConfig += "tls-version-min " + minTlsVersion + "\n";
		}

		String serverIp;
		// direct remotes are appended after the inline keys
		String remotes = "";
		JSONArray array = json.getJSONArray("addresses");
		JSONArray endpoints = json.getJSONArray("endpoints");
		// Without Wise-2 each address is paired with each endpoint. Example: two addresses and two
		// endpoints give four remote/proto pairs, grouped by address.
		if (!protoConfig.isUseWise2()) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				for (int j = 0; j < endpoints.length(); j++) {
					serverIp = object.getString("ip");
					remotes += "remote " + serverIp + " ";
					JSONObject endPoint = endpoints.getJSONObject(j);
					String proto = endPoint.getString("proto");
					remotes += endPoint.getString("port") + "\n";
					remotes += "proto " + proto + "\n";
				}
			}
		} else {
			// With Wise-2 OpenVPN connects to a local listener on the inPort of each interface
			// whose host matches the transport; these lines go straight into resultConfig, ahead
			// of the inline keys, and wise2Config must be non-null here.
			for (Wise2Config.Wise2Interface wi : wise2Config.getInterfaces()) {
				if (protoConfig.isSameTransport(wi.getHost())) {
					resultConfig += "remote 127.0.0.1 " + wi.getInPort() + "\n" +
							" proto " + wi.getHost() + "\n";
				}
			}
		}

		resultConfig += "<ca>\n" + ca + "\n</ca>\n";
		resultConfig += "<cert>\n" + cert + "\n</cert>\n";
		resultConfig += "<key>\n" + key + "\n</key>\n";
		// key-direction 1 sets which direction the inline tls-auth key is used in, so it is
		// written only together with that key.
		if (tlsAuth.length() > 0) {
			resultConfig += "<tls-auth>\n" + tlsAuth + "\n</tls-auth>\n";
			resultConfig += "key-direction 1\n";
		}
		if (xorOption.length() > 0) {
			resultConfig += "scramble obfuscate " + xorOption + "\n";
		}
		resultConfig += remotes;

		if (protoConfig.isUseWise2()) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				resultConfig += "route " + object.getString("ip") + " 255.255.255.255 " +
						"net_gateway\n";
			}
		}

		return resultConfig;
	}

	public String getConfigText() {
		return configText;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public VPNUProtoConfig getProtoConfig() {
		return protoConfig;
	}

	public Wise2Config getWise2Config() {
		return wise2Config;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    public JSONObject getJsonConfig() {
        return jsonConfig;
    }

	/**
	 * Must mirror the Parcel constructor order; jsonConfig must be non-null, since toString is
	 * called on it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(configText);
		dest.writeString(serverInfo.getHostname());
		dest.writeString(serverInfo.getRegionFull());
		dest.writeString(serverInfo.getRegionDescription());
		dest.writeParcelable(protoConfig, flags);
		dest.writeParcelable(wise2Config, flags);
        dest.writeString(jsonConfig.toString());
	}

	public class ServerInfo {
		private String hostname;
		private String regionFull;
		private String regionDescription;

		public ServerInfo(String hostname, String regionFull, String regionDescription) {
			this.hostname = hostname;
			this.regionFull = regionFull;
			this.regionDescription = regionDescription;
		}

		/**
		 * All three keys are required; getString throws JSONException when one is missing.
		 */
		public ServerInfo(JSONObject jsonObject) throws JSONException {
			this.hostname = jsonObject.getString("hostname");
			this.regionFull = jsonObject.getString("region_full");
			this.regionDescription = jsonObject.getString("region_description");
		}

		public String getHostname() {
			return hostname;
		}

		public String getRegionFull() {
			return regionFull;
		}

		public String getRegionDescription() {
			return regionDescription;
		}
	}

}
