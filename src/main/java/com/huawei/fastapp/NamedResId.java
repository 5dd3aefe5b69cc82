package com.huawei.fastapp;

import androidx.annotation.IdRes;

/**
 * Title: NamedResId
 */
public class NamedResId {
    /**
     * name
     */
    public String name;

    /**
     * resId
     */
    @IdRes
    public int resId;

    /**
     * @param name resource name
     * @param resId resource id
     */
    public NamedResId(String name, int resId) {
        // Pairs a name with a view id; nothing checks that they belong together.
        this.name = name;
        this.resId = resId;
    }
}
