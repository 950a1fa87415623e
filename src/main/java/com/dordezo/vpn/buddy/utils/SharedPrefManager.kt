/*
 * Persists account details, favourites, VPN protocol choices and purchase records in one private
 * SharedPreferences file, and reads them back with defaults. The protocol values depend on each
 * other: saveProtocolList picks the preferred protocol from a server list, can turn auto mode and
 * the reload flag on, and sets the current protocol once. getVPNUProtoConfigToConnect then copies
 * the preferred protocol into the current one while auto mode is on. isProfileReloadNeeded reads
 * through it, so even that query can write. Most writes use apply, which returns before the disk
 * write finishes; the transaction writers use commit instead.
 */
package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the single preferences handle; every key it reads or writes is defined in the companion
 * object.
 */
@Singleton
class SharedPrefManager @Inject constructor(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    internal fun saveEmail(email: String) {
        sharedPreferences.edit().putString(PREF_ACCOUNT_EMAIL, email).apply()
    }

    /**
     * A missing email reads as an empty string, never null.
     */
    internal fun getEmail(): String = sharedPreferences.getString(PREF_ACCOUNT_EMAIL, "").orEmpty()

    internal fun savePassword(password: String) {
        sharedPreferences.edit().putString(PREF_ACCOUNT_PASSWORD, password)
            .apply()
    }

    internal fun getPassword(): String = sharedPreferences.getString(PREF_ACCOUNT_PASSWORD, "").orEmpty()

    internal fun saveFavorite(value: Set<String>) {
        sharedPreferences.edit().putStringSet(PREF_ACCOUNT_FAVORITE_SET, value).apply()
    }

    /**
     * Copies the stored set into a new HashSet so callers can change the result without altering
     * the instance returned by getStringSet; a missing key gives an empty set.
     */
    internal fun getFavorite(): HashSet<String> =
        HashSet<String>(
            sharedPreferences.getStringSet(
                PREF_ACCOUNT_FAVORITE_SET,
                HashSet()
            ) ?: HashSet()
        )

    /**
     * Stores the config in its toString form; getPreferredProtocol rebuilds it by passing that
     * string back to the VPNUProtoConfig constructor.
     */
    internal fun setPreferredProtocol(protoConfig: VPNUProtoConfig) {
        sharedPreferences.edit().putString(PREF_VPN_PROTO_PREFERRED, protoConfig.toString()).apply()
    }

    /**
     * When nothing has been stored yet, the constructor receives null.
     */
    internal fun getPreferredProtocol(): VPNUProtoConfig {
        return VPNUProtoConfig(sharedPreferences.getString(PREF_VPN_PROTO_PREFERRED, null))
    }

    internal fun setPreferredProtocolsInitialized(initialized: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_VPN_PROTO_PREFERRED_INITIALIZED, initialized)
            .apply()
    }

    internal fun isPreferredProtocolsInitialized(): Boolean =
        sharedPreferences.getBoolean(PREF_VPN_PROTO_PREFERRED_INITIALIZED, false)

    /**
     * A null config leaves the stored current protocol unchanged.
     */
    internal fun saveCurrentVPNUProtoConfig(vpnuProtoConfig: VPNUProtoConfig?) {
        vpnuProtoConfig?.let {
            sharedPreferences.edit().putString(PREF_VPN_PROTO_CURRENT, vpnuProtoConfig.toString()).apply()
        }
    }

    internal fun getCurrentVPNUProtoConfig(): VPNUProtoConfig =
        VPNUProtoConfig(sharedPreferences.getString(PREF_VPN_PROTO_CURRENT, null))

    /**
     * In auto mode the preferred protocol overrides the current one: if they differ, the preferred
     * one is written as current before it is returned. With auto mode off, the stored current
     * protocol is returned untouched.
     */
    internal fun getVPNUProtoConfigToConnect(): VPNUProtoConfig {
        if (isVpnProtoAuto() && (getCurrentVPNUProtoConfig() != getPreferredProtocol())) {
            saveCurrentVPNUProtoConfig(getPreferredProtocol())
        }

        return getCurrentVPNUProtoConfig()
    }

    internal fun setRememberPasswordEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_ACCOUNT_REMEMBER_PASSWORD, enabled).apply()
    }

    /**
     * Defaults to true, so remembering the password stays on until it is turned off.
     */
    internal fun isRememberPasswordEnabled(): Boolean =
        sharedPreferences.getBoolean(PREF_ACCOUNT_REMEMBER_PASSWORD, true)

    internal fun setFingerprintProtectionEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_ACCOUNT_FINGERPRINT_PROTECTION, enabled).apply()
    }

    /**
     * Defaults to false when never set.
     */
    internal fun isFingerprintProtectionEnabled(): Boolean =
        sharedPreferences.getBoolean(PREF_ACCOUNT_FINGERPRINT_PROTECTION, false)

    internal fun setVpnProtoAuto(autoProto: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_VPN_PROTO_AUTO, autoProto).apply()
    }

    /**
     * Auto mode defaults to true when never set.
     */
    internal fun isVpnProtoAuto(): Boolean = sharedPreferences.getBoolean(PREF_VPN_PROTO_AUTO, true)

    internal fun setProfileReloadNeeded(profileReloadNeeded: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_VPN_PROFILE_RELOAD_NEEDED, profileReloadNeeded).apply()
    }

    // The WISE protocol always needs a fresh profile.
    internal fun isProfileReloadNeeded(): Boolean {
        // Reading the flag does not clear it; only setProfileReloadNeeded(false) does.
        val reloadRequired =
            sharedPreferences.getBoolean(PREF_VPN_PROFILE_RELOAD_NEEDED, false)
        // Calling getVPNUProtoConfigToConnect here can also rewrite the current protocol when auto
        // mode is on.
        return (getVPNUProtoConfigToConnect().protocolType == VPNUProtoConfig.ProtocolType.WISE ||
                reloadRequired)
    }

    internal fun saveProtocolList(protoList: List<String>) {
        // An empty server list falls back to all supported protocol strings, and that fallback is
        // also what gets stored at the end.
        val tempList = if (protoList.isNotEmpty()) protoList else
            VPNUProtoConfig.getSupportedProtocolsString()

        var preferredToSet: VPNUProtoConfig? = null
        // The first supported entry becomes preferred: if the first entry is unsupported and the
        // second is supported, the second is saved. If no entry is supported, preferredToSet stays
        // null and the stored preferred protocol is kept.
        for (protoString in tempList) {
            if (VPNUProtoConfig.isSupportedProto(protoString)) {
                preferredToSet = VPNUProtoConfig(protoString)
                setPreferredProtocol(preferredToSet)
                break
            }
        }

        // If the current protocol is no longer offered, auto mode is forced on and a profile
        // reload is requested, so the next connection moves to the preferred protocol.
        if (!tempList.contains(getCurrentVPNUProtoConfig().protoString)) {
            setVpnProtoAuto(true)
            setProfileReloadNeeded(true)
        }

        // The current protocol is set from the chosen preferred one only the first time. The flag
        // is set even when preferredToSet is null, and in that case nothing is set.
        if (!isPreferredProtocolsInitialized()) {
            saveCurrentVPNUProtoConfig(preferredToSet)
            setPreferredProtocolsInitialized(true)
        }

        // Storing a JSON array string keeps the order of the list, which a string set would not.
        val jsonArray = JSONArray(tempList)
        sharedPreferences.edit().putString(PREF_VPN_PROTO_AVAILABLE_LIST, jsonArray.toString()).apply()
    }

    internal fun getProtocolList(): List<String> {
        val jsonString = sharedPreferences.getString(PREF_VPN_PROTO_AVAILABLE_LIST, null)
        val jsonArray = if (!TextUtils.isEmpty(jsonString)) JSONArray(jsonString) else null

        return try {
            // A missing or empty stored string, or a zero-length array, yields the supported
            // protocol list instead.
            if (jsonArray == null || jsonArray.length() <= 0)
                VPNUProtoConfig.getSupportedProtocolsString()
            else
                List(jsonArray.length()) { index ->
                    jsonArray.getString(index)
                }
        } catch (e: JSONException) {
            // An unreadable element also falls back to the supported list rather than returning a
            // partial one.
            VPNUProtoConfig.getSupportedProtocolsString()
        }
    }

    /**
     * Logged-in state depends only on whether a password is stored. clearAccountSensitivePrefs
     * therefore logs the user out but keeps the email.
     */
    internal fun isUserLoggedIn(): Boolean =
        sharedPreferences.getString(PREF_ACCOUNT_PASSWORD, null) != null

    internal fun clearAccountSensitivePrefs() {
        sharedPreferences.edit()
            .remove(PREF_ACCOUNT_REMEMBER_PASSWORD)
            .remove(PREF_ACCOUNT_FINGERPRINT_PROTECTION)
            .remove(PREF_ACCOUNT_PASSWORD).apply()
    }

    /**
     * Appends one JSON object to the stored set, and identical strings collapse into one entry.
     * The set is copied before adding because the one returned by getStringSet must not be
     * modified. commit writes synchronously.
     */
    internal fun putTransactionData(skuDetails: JSONObject) {
        val detailsString = skuDetails.toString()
        val transactionSet =
            sharedPreferences.getStringSet(PREF_ACCOUNT_TRANSACTION_DATA, HashSet())
        val toSet = HashSet<String>(transactionSet).apply {
            add(detailsString)
        }
        sharedPreferences.edit().putStringSet(PREF_ACCOUNT_TRANSACTION_DATA, toSet).commit()
    }

    /**
     * Replaces the whole stored set with the string forms of the given objects.
     */
    internal fun putTransactionDataList(transactionData: Set<JSONObject>) {
        val detailSet = LinkedHashSet<String>()

        repeat(transactionData.size) { index ->
            detailSet.add(transactionData.elementAt(index).toString())
        }

        sharedPreferences.edit().putStringSet(PREF_ACCOUNT_TRANSACTION_DATA, detailSet).commit()
    }

    /**
     * Parses every stored string back into a JSONObject; when nothing is stored, the result is
     * empty.
     */
    internal fun getTransactionData(): Set<JSONObject> {
        val transactionList =
            sharedPreferences.getStringSet(PREF_ACCOUNT_TRANSACTION_DATA, null) ?: LinkedHashSet()
        val jsonObjects = LinkedHashSet<JSONObject>()
        repeat(transactionList.size) { index ->
            jsonObjects.add(JSONObject(transactionList.elementAt(index)))
        }

        return jsonObjects
    }

    companion object {
        /**
         * Every key below is built from this file name, and the initialized key is built from the
         * preferred key. Renaming any of them leaves values already stored under the old names
         * unreachable.
         */
        private const val PREF_NAME = "com.dordezo.vpn.wl.pref"

        private const val PREF_VPN_PROTO_AVAILABLE_LIST =
            "$PREF_NAME.proto.available.list"
        private const val PREF_VPN_PROTO_PREFERRED =
            "$PREF_NAME.proto.preferred"
        private const val PREF_VPN_PROTO_PREFERRED_INITIALIZED =
            "$PREF_VPN_PROTO_PREFERRED.initialized"
        private const val PREF_VPN_PROTO_AUTO =
            "$PREF_NAME.proto.auto_enabled"
        private const val PREF_VPN_PROTO_CURRENT =
            "$PREF_NAME.proto.current"
        private const val PREF_VPN_PROFILE_RELOAD_NEEDED =
            "$PREF_NAME.profile.reload.needed"


        private const val PREF_ACCOUNT_PASSWORD =
            "$PREF_NAME.password"
        private const val PREF_ACCOUNT_EMAIL =
            "$PREF_NAME.email"
        private const val PREF_ACCOUNT_FAVORITE_SET =
            "$PREF_NAME.favorite.set"
        private const val PREF_ACCOUNT_REMEMBER_PASSWORD =
            "$PREF_NAME.account.remember.password"
        private const val PREF_ACCOUNT_FINGERPRINT_PROTECTION =
            "$PREF_NAME.account.fingerprint_enabled"
        private const val PREF_ACCOUNT_TRANSACTION_DATA =
            "$PREF_NAME.account.transaction_data"
    }
}
