/*
 * Provides a static helper that returns a raw XPathNode's XPath parent as an untyped TreeNode.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.TreeNode;

public final class XPathNodes {
    @SuppressWarnings("unchecked")
    @Nullable
    public static TreeNode parentOf(XPathNode xPathNode) {
        return xPathNode.getXPathParent();
    }
}
