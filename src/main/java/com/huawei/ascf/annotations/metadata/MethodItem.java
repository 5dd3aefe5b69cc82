/*
 * Method metadata whose boolean flags all default to true and whose annotation type defaults to
 * JSMETHOD.
 */
package com.huawei.ascf.annotations.metadata;

import com.huawei.ascf.annotations.MethodAnnotationType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MethodItem extends BaseItem {
    private boolean isUiThread = true;
    private boolean isPromise = true;
    private boolean runOnUIThread = true;
    @Nullable
    private MethodAnnotationType annotationType = MethodAnnotationType.JSMETHOD; // 注解类型

    @Override
    @NotNull
    public String toString() {
        // annotationType is not printed, so two items that differ only in annotation type log the
        // same text.
        return "MethodItem(isUiThread=" + isUiThread + ", isPromise=" + isPromise + ", runOnUIThread="
                + runOnUIThread + ")";
    }
}
