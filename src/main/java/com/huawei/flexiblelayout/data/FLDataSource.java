package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a flexible layout list: its groups in order, and the node that holds it (null for a
 * top-level source).
 */
public class FLDataSource {
    private final List<FLDataGroup> groups = new ArrayList<>();

    private FLNodeData parent;

    public FLNodeData getParent() {
        return parent;
    }

    public void setParent(FLNodeData parent) {
        this.parent = parent;
    }

    public void addGroup(@NonNull FLDataGroup group) {
        groups.add(group);
    }

    public void removeGroup(FLDataGroup group) {
        groups.remove(group);
    }

    public int getDataGroupSize() {
        return groups.size();
    }

    /**
     * The group at the index, or null outside 0..size-1.
     */
    public FLDataGroup getDataGroupByIndex(int index) {
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    /**
     * The number of nodes in all groups.
     */
    public int getSize() {
        int size = 0;
        for (FLDataGroup group : groups) {
            size += group.getCursor().getSize();
        }
        return size;
    }

    /**
     * The group that the data belongs to: that of the data itself or of the nearest parent added
     * to a group; null when none was.
     */
    public static FLDataGroup findDataGroup(FLCardData data) {
        for (FLCardData current = data; current != null; current = current.getParent()) {
            if (current.dataGroup != null) {
                return current.dataGroup;
            }
        }
        return null;
    }
}
