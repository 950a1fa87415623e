/*
 * Supplies fixed product and company names, a support contact and policy links to the shared
 * string provider, and returns null for entries this app does not provide.
 */
package com.dordezo.vpn.buddy.utils

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProvider

class VpnStringProvider : KSStringProvider() {
    override fun getProductName(): String? = "ACME NETWORKS"

    override fun getCompanyName(): String = "ACME NETWORKS"

    override fun getFeedbackAddress(): String? = null

    override fun getSupportAddress(): String = "support@acme.example"

    override fun getPrivacyLink(): String = "http://acme.example/privacy-policy/"

    /**
     * The policy and age-certification links return the same value as the privacy link.
     */
    override fun getPolicyLink(): String = "http://acme.example/privacy-policy/"

    override fun getAgeCertificationLink(): String = "http://acme.example/privacy-policy/"

    override fun getDataUsageLink(): String = "http://acme.example/data-usage/"

    override fun getAppWebsiteLink(): String? = null

    override fun getDownloadsLink(): String? = null

    override fun getTellFriendLinks(): String? = null

    override fun getFAQLink(): String? = null

    override fun getAppShareLink(): String? = null
}
