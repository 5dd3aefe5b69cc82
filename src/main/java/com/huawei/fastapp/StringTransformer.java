/*
 * Contract for rewriting an attribute value in the context of a package name. DEFAULT passes
 * itself and both arguments to ParamResolver.resolve and returns its result, which may be null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * 替换属性值
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) public interface StringTransformer {
    StringTransformer DEFAULT = new StringTransformer() {
        @Override public String transform(String packageName, String value) {
            return ParamResolver.resolve(this, packageName, value);
        }
    };

    /**
     * 转换字符串
     *
     * @param packageName 包名
     * @param value       要替换的字符串
     * @return 转换后的值
     */
    @Nullable String transform(@NonNull String packageName, @NonNull String value);
}
