/*
 * Holds one plugin's server answer. Only the name is fixed at construction; the other public
 * fields are filled in afterwards and read through the getters.
 */
package com.huawei.fastapp;

/**
 * What the plugin server answers for one plugin (see PluginInfoRequest.parseResponse).
 */
public class PluginHttpInfo {
    public final String name;

    public String uri;

    public String sha256;

    public Long pluginSize;

    public int pluginVersion;

    public int pluginType;

    public boolean forceUpdate;

    public PluginHttpInfo(String name) {
        this.name = name;
    }

    public int getVersion() {
        return pluginVersion;
    }

    /**
     * A size that was never set reads as -1.
     */
    public long getSize() {
        return pluginSize == null ? -1L : pluginSize;
    }

    public String getHash() {
        return sha256;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
