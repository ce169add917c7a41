/*
 * Describes the call that reads the configuration value stored under the given key.
 */
package com.dorrevik.mt.net.api.configuration;

import com.dorrevik.mt.api.ApiUrl;

public class ConfigurationRequest extends ApiUrl {

    public ConfigurationRequest(String key) {
        super("configuration", "get");
        putParam("key", key);
    }
}
