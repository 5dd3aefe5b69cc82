/*
 * Tree node for an expandable group: keeps a group icon resource id and a possibly null child
 * list, and answers the ItemNode child queries so that a null list behaves as an empty group.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableGroup Node.
 */
public class ExpandableGroupNode extends ItemNode {
    public int groupIconResId;

    public List<ItemNode> children;

    public ExpandableGroupNode(int headIcon, List<ItemNode> children) {
        this.groupIconResId = headIcon;
        this.children = children;
    }

    @Override
    public List<ItemNode> getChildren() {
        if (children == null) {
            // A fresh empty list is returned each time, so items added to it are not kept by the
            // node.
            return new ArrayList<>();
        }
        return children;
    }

    @Override
    public ItemNode getChild(int childPosition) {
        // Positions past the end give null instead of throwing; for example with 3 children,
        // position 3 fails 3 <= 2 and returns null.
        if (children != null && childPosition <= children.size() - 1) {
            return children.get(childPosition);
        }

        return null;
    }

    @Override
    public int getChildCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    public int getHeadResId() {
        return groupIconResId;
    }
}
