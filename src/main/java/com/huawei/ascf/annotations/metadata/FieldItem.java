/*
 * Field metadata that marks a field as read-only or not and as run on the UI thread, which
 * defaults to true.
 */
package com.huawei.ascf.annotations.metadata;

import org.jetbrains.annotations.NotNull;

public final class FieldItem extends BaseItem {
    private boolean runOnUIThread = true;
    private boolean readonly;

    @Override
    @NotNull
    public String toString() {
        return "FieldItem(runOnUIThread=" + runOnUIThread + ", readonly=" + readonly + ")";
    }
}
