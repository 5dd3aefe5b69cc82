/*
 * Node contract with a non-null value, a non-null child list and a nullable parent, as walked by
 * TreeTraverser.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface TreeNode<T> {
    @NonNull
    T get();

    @NonNull
    List<? extends TreeNode<T>> getChildren();

    @Nullable
    TreeNode<T> getParent();
}
