package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * The quick-card crypt methods: base64 (with an optional flag name) and SHA-256.
 */
public interface CryptAbility {
    @QuickMethod
    String atob(String src);

    @QuickMethod
    String atob(String src, String flag);

    @QuickMethod
    String btoa(String src);

    @QuickMethod
    String btoa(String src, String flag);

    @QuickMethod
    String sha256(String srcStr);

    @QuickMethod
    String sha256(String srcStr, boolean isUpperCase);
}
