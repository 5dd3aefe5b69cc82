/*
 * Declares three QuickMethod-annotated methods, e, i and w, each taking one untyped argument.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

public interface QuickMethodHandler {
    @QuickMethod
    void e(Object obj);

    @QuickMethod
    void i(Object obj);

    @QuickMethod
    void w(Object obj);
}
