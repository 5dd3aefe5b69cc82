package com.baidu.swan.pms.callback;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 获取openbundleid后的回调
 */
public interface GetOpenBundleIdCallback {
    /**
     * 获取结果
     *
     * @param data openbundleid map: key:appKey，value：openbundleid
     */
    void onResult(@Nullable Map<String, String> data);

    /**
     * 获取失败
     *
     * @param e 失败的异常
     */
    void onFail(Exception e);
}
