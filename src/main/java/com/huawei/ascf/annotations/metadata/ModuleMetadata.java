/*
 * Plain data record pairing a module name with its method list and field list. Every field may be
 * null, and only toString is declared.
 */
package com.huawei.ascf.annotations.metadata;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleMetadata {
    @Nullable
    private String name;
    @Nullable
    private List<? extends MethodItem> methods;
    @Nullable
    private List<FieldItem> fields;

    @Override
    @NotNull
    public String toString() {
        return "ModuleMetadata(name=" + name + ", methods=" + methods + ", fields=" + fields + ")";
    }
}
