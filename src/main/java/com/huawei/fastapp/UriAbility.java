package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * The quick-card URI methods, named as in JavaScript.
 */
public interface UriAbility {
    @QuickMethod
    String encodeURI(String uri);

    @QuickMethod
    String encodeURIComponent(String uri);

    @QuickMethod
    String decodeURI(String uri);

    @QuickMethod
    String decodeURIComponent(String uri);
}
