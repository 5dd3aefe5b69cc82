package com.huawei.fastapp;

import com.huawei.quickgame.bireport.api.BiConfig;

/**
 * Bi config callback.
 *
 */
public interface BiConfigCallback {
    /**
     * Callback when get bi config.
     *
     * @param config bi config
     */
    void onBiConfig(BiConfig config);
}
