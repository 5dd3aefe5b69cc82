package com.huawei.fastapp;

import java.util.List;

/**
 * A titled group of the feedback screen's list, with the action rows under it. Its type tells the groups apart
 * (1 feedback and complaint, 2 jump management).
 */
public class GroupItem extends ListItem {
    private final int titleResId;

    private final List<ListItem> children;

    private int type;

    public GroupItem(int titleResId, List<ListItem> children) {
        this.titleResId = titleResId;
        this.children = children;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public List<ListItem> getChildren() {
        return children;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
