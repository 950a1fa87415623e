package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONObject;

/**
 * The "userinfo" object of the login and userinfo replies: {"login": e-mail}.
 */
public class KSAccountUserInfo {

    private final String userName;

    public KSAccountUserInfo(JSONObject userInfo) {
        this.userName = userInfo.optString("login", null);
    }

    public String getUserName() {
        return userName;
    }
}
