/*
 * Names a module, flags whether it is global and lists its method names, with the list starting as
 * an empty array rather than null.
 */
package com.huawei.ascf.annotations.metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleItem {
    @Nullable
    private String name;
    private boolean isGlobal;
    @NotNull
    private String[] methodNames = new String[0];

    @Override
    @NotNull
    public String toString() {
        return "ModuleItem{name='" + name + "', isGlobal=" + isGlobal + "}";
    }
}
