/*
 * Holds an item type, -1 until set, and reports no children: a new empty list each call, null for
 * any index, count zero.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class ItemNode {
    public int itemType = -1;

    public List<ItemNode> getChildren() {
        return new ArrayList<>();
    }

    public ItemNode getChild(int index) {
        return null;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public int getChildCount() {
        return 0;
    }
}
