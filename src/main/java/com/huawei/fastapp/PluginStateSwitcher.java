/*
 * Turns a plugin's enabled flag on or off through the PrefetchPolicy that PreFetchPolicyFactory
 * creates for that plugin name; when the factory returns null, the call does nothing.
 */
package com.huawei.fastapp;

public class PluginStateSwitcher {

    /**
     * for enabling plugin
     *
     * @param pluginName pluginName
     */
    public static void enablePlugin(String pluginName) {
        PrefetchPolicy policy = PreFetchPolicyFactory.createPolicy(pluginName);
        if (policy != null) {
            policy.setEnabled(pluginName, true);
        }
    }

    /**
     * for disabling plugin
     *
     * @param pluginName pluginName
     */
    public static void disablePlugin(String pluginName) {
        PrefetchPolicy policy = PreFetchPolicyFactory.createPolicy(pluginName);
        if (policy != null) {
            policy.setEnabled(pluginName, false);
        }
    }
}
