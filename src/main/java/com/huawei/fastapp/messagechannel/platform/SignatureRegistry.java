/*
 * Holds a static map from package name to expected signature hash, which findTrustedPackage reads.
 */
package com.huawei.fastapp.messagechannel.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * FastApp应用签名摘要信息注册类
 */
class SignatureRegistry {
    private static final Map<String, String> SIGNATURES = new HashMap<>();

    public static Map<String, String> getSignatures() {
        return SIGNATURES;
    }
}
