package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

/**
 * The card ability "package": hasInstalled({package, success, fail, complete}).
 */
public interface PackageAbility {
    @QuickMethod
    void hasInstalled(Map<String, Object> param);
}
