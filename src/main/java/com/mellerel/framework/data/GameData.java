/*
 * Key-value store of the player's data in a HashMap, filled by chained setData calls and read
 * through getData with a fallback; the named getters fall back to an empty string.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game knows of the player, as string values that the game sets by key: the named
 * getters read "accountid", "roleid", "rolename", "rolelevel", "serverid" and "servername".
 */
public class GameData {
    private final Map<String, String> data = new HashMap<String, String>();

    public GameData setData(String key, String value) {
        // Returns this so calls can chain; setting a key again replaces its value.
        data.put(key, value);
        return this;
    }

    /**
     * The value set under key, or defaultValue when none was set.
     */
    public String getData(String key, String defaultValue) {
        // Uses containsKey rather than a null check, so a key set to null returns null instead of
        // defaultValue. Keys are case-sensitive, so "serverId" doesn't feed getServerId.
        return data.containsKey(key) ? data.get(key) : defaultValue;
    }

    public String getAccountId() {
        return getData("accountid", "");
    }

    public String getRoleId() {
        return getData("roleid", "");
    }

    public String getRoleName() {
        return getData("rolename", "");
    }

    public String getRoleLevel() {
        return getData("rolelevel", "");
    }

    public String getServerId() {
        return getData("serverid", "");
    }

    public String getServerName() {
        return getData("servername", "");
    }
}
