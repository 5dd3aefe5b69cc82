/*
 * Resolver that ignores its arguments and returns null for every key and item.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ParamResolver dummy
 */
public final class ParamResolver {

    @Nullable
    public static String resolve(StringTransformer op, @NonNull String key, @NonNull String item) {
        return null;
    }

}
