/*
 * Contract for a step that builds FLCardData from a layout spec and context, and that can be
 * merged into or aimed at another processor.
 */
package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

public interface DataProcessor {
    FLCardData execute(FLayoutSpec.Spec spec, DataContext context);

    @NonNull
    DataProcessor mergeTo(@NonNull DataProcessor target);

    void setTarget(DataProcessor dataProcessor);
}
