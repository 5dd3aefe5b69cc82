package com.baidu.swan.api.interfaces;

/**
 * DefaultSilentUpdateImpl does nothing for either call, including the key.
 */
public interface ISwanAppSilentUpdate {
    /**
     * Initialize update manager
     */
    void initSwanAppSilentUpdateManager();

    /**
     * Start the silent update
     */
    void startUpdate(String key);
}
