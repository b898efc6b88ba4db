/*
 * Read-only lookups over the developer Properties: strings come back raw, booleans are trimmed and
 * parsed.
 */
package com.eltator.game.sdk;

import java.util.Properties;

/**
 * 开发者配置（assets 里的 eltator_developer_config.properties，见 AppInfoReader）
 */
public class TWSDKParams {

    private final Properties params;

    TWSDKParams(Properties params) {
        this.params = params;
    }

    /**
     * @return 配置的值，没有该键时为 null
     */
    public String getString(String key) {
        return params.getProperty(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = params.getProperty(key);
        // A blank or missing value gives the default. Any other text except "true" (in any case),
        // e.g. "yes", parses as false.
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
