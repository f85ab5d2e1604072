package com.bytedance.ttgame.tob.optional.aweme.api;

import org.json.JSONObject;

import java.util.Map;

/** A game role as the game reports it (IGameRoleService.reportGameRole). */
public class GameAccountRole {
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String serverID;
    public String serverName;
    public Map<String, String> extra;

    /** The extra fields as one JSON object. */
    public JSONObject processExtra() {
        return extra == null ? new JSONObject() : new JSONObject(extra);
    }

    @Override
    public String toString() {
        return "GameAccountRole{roleID='" + roleID + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', serverID='" + serverID + "', serverName='" + serverName + "', extra=" + extra + "}";
    }
}
