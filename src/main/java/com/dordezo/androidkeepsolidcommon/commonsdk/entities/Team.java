package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONObject;

/**
 * One team of the user (an element of "bvpn_user_teams").
 */
public class Team {

    private final JSONObject team;

    public Team(JSONObject team) {
        this.team = team;
    }
}
