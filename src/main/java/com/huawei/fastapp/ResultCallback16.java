package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Callback.
 */
@Deprecated
public interface ResultCallback16 {
    /**
     * Callback.
     *
     * @param str parse context result
     */

    void onResult(@Nullable ParseContext str);
}
