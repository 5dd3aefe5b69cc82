/*
 * Exposes hasInstalled as a QuickMethod-annotated call taking a parameter map.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface InstalledAppChecker {
    @QuickMethod
    void hasInstalled(Map<String, Object> map);
}
