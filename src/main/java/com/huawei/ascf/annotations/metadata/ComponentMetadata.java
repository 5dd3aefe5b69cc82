/*
 * Plain data record for a component: its name, type, method lists, per-key module method lists,
 * fields, type class name and an overwrite flag. Only toString is declared.
 */
package com.huawei.ascf.annotations.metadata;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComponentMetadata {
    @Nullable
    private String name;
    @Nullable
    private String type;
    @Nullable
    private List<? extends MethodItem> methods;
    /**
     * Each key maps to its own list of MethodItem or subclass entries, kept apart from the flat
     * methods list above.
     */
    @Nullable
    private Map<String, ? extends List<? extends MethodItem>> moduleMethods;
    @Nullable
    private List<FieldItem> fields;
    @Nullable
    private String componentTypeClazz;
    private boolean isOverwriting;

    @Override
    @NotNull
    public String toString() {
        // Every field is printed, including nulls as "null", so the output stays complete even for
        // partly filled metadata.
        return "ComponentMetadata(name=" + name + ", type=" + type + ", methods=" + methods + ", moduleMethods="
                + moduleMethods + ", fields=" + fields + ", componentTypeClazz=" + componentTypeClazz
                + ", isOverwriting=" + isOverwriting + ")";
    }
}
