/*
 * Method metadata extended with the owning module class name and a list of ModuleItem entries.
 * toString prints its own fields first, then appends MethodItem's text.
 */
package com.huawei.ascf.annotations.metadata;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleMethodItem extends MethodItem {
    @Nullable
    private String moduleClass;
    @Nullable
    private List<ModuleItem> moduleMethods;

    @Override
    @NotNull
    public String toString() {
        return "ModuleMethodItem(moduleClass=" + moduleClass + ", moduleMethods=" + moduleMethods + ") "
                + super.toString();
    }
}
