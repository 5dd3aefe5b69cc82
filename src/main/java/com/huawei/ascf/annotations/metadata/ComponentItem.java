/*
 * Plain data record describing one component: its name, its creator, its dependency names and a
 * set of boolean flags. Only toString is declared.
 */
package com.huawei.ascf.annotations.metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComponentItem {
    @Nullable
    private String name;
    private boolean isLazyload;
    private boolean isAppendTree;
    private boolean isUsingHolder;
    /**
     * 是否是可被覆盖的组件，默认为否
     */
    private boolean isCanOverrideExistingComponent;
    @Nullable
    private String creator;
    @NotNull
    private String[] dependencies = new String[0];

    @Override
    @NotNull
    public String toString() {
        return "ComponentItem(name=" + name + ", isLazyload=" + isLazyload + ", isAppendTree=" + isAppendTree
                + ", isUsingHolder=" + isUsingHolder + ", isCanOverrideExistingComponent="
                + isCanOverrideExistingComponent + ", creator=" + creator + ")";
    }
}
