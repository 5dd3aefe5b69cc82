/*
 * Static helper that returns a LifecycleOwnerCompat's lifecycle by calling its getLifecycle.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public final class LifecycleCompat {

    /**
     * 获取给定owner的lifecycle。
     */
    @NonNull
    public static androidx.lifecycle.Lifecycle getLifecycle(LifecycleOwnerCompat lifecycleOwner) {
        return lifecycleOwner.getLifecycle();
    }

}
