package com.huawei.fastapp;

/**
 * A named log source that NamedResourceLookup hands out by name (ChannelManager's channels, NopLogger); its
 * callers read only its name.
 */
public interface NamedSource {
    String getName();
}
