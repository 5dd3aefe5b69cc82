package com.huawei.ascf.components.ad;

/**
 * 广告错误信息
 */
public interface AdErrorMsg {
}
