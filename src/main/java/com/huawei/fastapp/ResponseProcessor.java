package com.huawei.fastapp;

import com.huawei.pluginmanager.api.PluginLoadResponse;

/**
 * Runs on a successful plugin load (PluginLoadHelper.loadWithInterceptors), before the response is returned.
 */
public interface ResponseProcessor {
    boolean process(PluginLoadResponse response);
}
