/*
 * Exposes one quick-card method that takes a map of arguments.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface QuickFetcher {
    @QuickMethod
    void fetch(Map<String, Object> map);
}
