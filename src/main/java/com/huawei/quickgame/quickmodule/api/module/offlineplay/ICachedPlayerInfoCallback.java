package com.huawei.quickgame.quickmodule.api.module.offlineplay;

import java.util.List;

/**
 * Callback for cached player info results.
 */
public interface ICachedPlayerInfoCallback {
    /**
     * Delivers all cached player info results in one call, as a list.
     */
    void onResult(List<CachedPlayerInfoResult> playerInfoResultList);
}
