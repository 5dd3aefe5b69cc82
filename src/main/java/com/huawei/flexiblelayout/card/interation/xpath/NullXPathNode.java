/*
 * Gives a parentless node a synthetic parent of type "null" whose single child is that node and
 * which itself has no parent, no attributes and no data. forNode keeps one placeholder per node in
 * a WeakHashMap, and each placeholder holds its node only through a WeakReference, so neither the
 * map nor the placeholder keeps the node alive.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.TreeNode;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Placeholder parent of a top-level node; its only child is that node.
 */
class NullXPathNode<T> implements XPathNode<T> {
    /**
     * Keys are held weakly; an entry disappears once its node is no longer reachable elsewhere.
     */
    private static final Map<XPathNode<?>, NullXPathNode<?>> cache = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> NullXPathNode<T> forNode(@NonNull XPathNode<T> node) {
        NullXPathNode<T> result = (NullXPathNode<T>) cache.get(node);
        if (result == null) {
            result = new NullXPathNode<>(node);
            cache.put(node, result);
        }
        return result;
    }

    private NullXPathNode(@NonNull XPathNode<T> node) {
        this.ref = new WeakReference<>(node);
    }

    @Nullable
    @Override
    public Object getAttribute(@NonNull String name) {
        return null;
    }

    @Override
    @NonNull
    public List<XPathNode<T>> getChildren() {
        // After the weakly held node has been collected, ref.get() returns null and the list's
        // single element is null.
        return Collections.singletonList(ref.get());
    }

    @Override
    @Nullable
    public XPathNode<T> getXPathParent() {
        // Returning null here is where an upward walk through XPath parents ends.
        return null;
    }

    @NonNull
    @Override
    public String getType() {
        return "null";
    }

    @Nullable
    @Override
    public TreeNode getParent() {
        return getXPathParent();
    }

    @NonNull
    private final WeakReference<XPathNode<T>> ref;

    @NonNull
    @Override
    public T get() {
        return null;
    }
}
