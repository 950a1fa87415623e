/*
 * Abstract set of text values the host application supplies: names, contact addresses and web
 * links, each returned by its own getter. Subclasses implement every getter;
 * KSStringProviderManager holds the instance the SDK reads.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

/**
 * The application's product names, addresses and links, given to the SDK.
 */
public abstract class KSStringProvider {

    public abstract String getProductName();

    public abstract String getCompanyName();

    public abstract String getFeedbackAddress();

    public abstract String getSupportAddress();

    public abstract String getPrivacyLink();

    public abstract String getPolicyLink();

    public abstract String getAgeCertificationLink();

    public abstract String getDataUsageLink();

    public abstract String getAppWebsiteLink();

    public abstract String getDownloadsLink();

    public abstract String getTellFriendLinks();

    public abstract String getFAQLink();

    public abstract String getAppShareLink();
}
