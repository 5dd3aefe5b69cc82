package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;

/**
 * auth鉴权逻辑封装类，用于鉴权设置
 *
 */
public interface AuthStrategy {
    /**
     * 构建authinfo
     */
    <T> QcAuthInfo build(QcAuthType authType, T t);
}
