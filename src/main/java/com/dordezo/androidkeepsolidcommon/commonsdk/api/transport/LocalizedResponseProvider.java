/*
 * Turns a response into one with localized text for users.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

public interface LocalizedResponseProvider {

    KSResponse getLocalizedResponse(KSResponse response);
}
