package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface IAscfQuickAppGrs {
    /**
     * 获取ASCF域名
     *
     * @return ascf server url
     */
    String getAscfGrsUrl();
}
