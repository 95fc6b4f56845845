/*
 * Eager singleton that reads configuration strings from preferences, with a fallback supplied by
 * the caller when a key has no value.
 */
package com.qualatec.cloudcampus.manger;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.SharedPreferencesUtils;

/**
 * Online configuration values, kept as Strings under "online_config_" + key.
 */
public class OnlineConfigManager {

    private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();

    public static OnlineConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key) {
        // Gives null when the key has no stored value.
        return getConfig(key, null);
    }

    public String getConfig(String key, String defaultValue) {
        // This goes through getObject, so a value must have been stored by saveObject as a String;
        // one written by put doesn't deserialize and yields the default.
        String value = SharedPreferencesUtils.getObject(BaseApplication.getContext(), "online_config_" + key, String.class);
        return value != null ? value : defaultValue;
    }
}
