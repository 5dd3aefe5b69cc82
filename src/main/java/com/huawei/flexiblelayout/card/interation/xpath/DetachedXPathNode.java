/*
 * Presents any XPathNode as the single child of a parentless, attribute-free root, so an XPath
 * evaluation can start above that node. Wrappers are cached per node in a weak map, and wrap hands
 * back the cached wrapper for a node it has already seen.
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

// Virtual root whose only child is the weakly referenced wrapped node.
class DetachedXPathNode<T> implements XPathNode<T> {
    /**
     * Weak keys let an entry go once its node is unreachable; the wrapper holds its node only
     * weakly, because a strong reference from value to key would keep the entry alive.
     */
    private final static Map<XPathNode<?>, DetachedXPathNode<?>> wrappers =
            new WeakHashMap<>();
    @NonNull
    private final WeakReference<XPathNode<T>> ref;

    private DetachedXPathNode(@NonNull XPathNode<T> node) {
        this.ref = new WeakReference<>(node);
    }

    @NonNull
    public static <T> DetachedXPathNode<T> wrap(@NonNull XPathNode<T> node) {
        // The cast holds because each value was created in wrap for the same node it is stored
        // under.
        DetachedXPathNode<T> wrapper = (DetachedXPathNode<T>) wrappers.get(node);
        if (wrapper == null) {
            wrapper = new DetachedXPathNode<>(node);
            wrappers.put(node, wrapper);
        }
        return wrapper;
    }

    @Override
    @NonNull
    public T get() {
        return null;
    }

    @Override
    @NonNull
    public String getType() {
        return "null";
    }

    @Override
    @Nullable
    public Object getAttribute(@NonNull String name) {
        return null;
    }

    @Override
    @Nullable
    public TreeNode getParent() {
        // With no XPath parent, the wrapper reports no tree parent either, so upward navigation
        // stops at this root.
        return getXPathParent();
    }

    @Override
    @Nullable
    public XPathNode<T> getXPathParent() {
        return null;
    }

    @Override
    @NonNull
    public List<XPathNode<T>> getChildren() {
        XPathNode<T> node = ref.get();
        return Collections.singletonList(node);
    }
}
