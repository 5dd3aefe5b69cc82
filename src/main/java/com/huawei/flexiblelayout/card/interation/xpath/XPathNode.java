/*
 * Defines a node that XPath expressions walk: a type name, named attributes, children and an XPath
 * parent, layered on the generic TreeNode contract.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.TreeNode;

import java.util.List;

public interface XPathNode<T> extends TreeNode<T> {
    @Nullable
    Object getAttribute(@NonNull String name);

    @Override
    @NonNull
    List<XPathNode<T>> getChildren();

    /**
     * The typed parent; both implementations here answer getParent with this same value.
     */
    @Nullable
    XPathNode<T> getXPathParent();

    @Nullable
    @Override
    TreeNode getParent();

    @NonNull
    String getType();
}
