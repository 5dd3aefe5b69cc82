package com.huawei.quickgame.quickmodule.api.module.offlineplay;

/**
 * One cached player info, as ICachedPlayerInfoCallback.onResult hands them on. Written from that callback; no
 * code reads or fills any of its fields yet, so it holds none.
 */
public class CachedPlayerInfoResult {
}
