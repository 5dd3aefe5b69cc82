package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.layoutstrategy.GroupLayoutStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a data source: an id, the group's own data, its layout strategy and its nodes, in
 * order. A node added here belongs to this group (FLDataSource.findDataGroup).
 */
public class FLDataGroup {
    private final int id;

    private final FLMap data;

    private final GroupLayoutStrategy flex;

    private final List<FLNodeData> nodes = new ArrayList<>();

    private final Cursor cursor = new Cursor();

    protected FLDataGroup(int id, FLMap data, GroupLayoutStrategy flex) {
        this.id = id;
        this.data = data;
        this.flex = flex;
    }

    public int getId() {
        return id;
    }

    public FLMap getData() {
        return data;
    }

    public GroupLayoutStrategy getFlex() {
        return flex;
    }

    public void addData(FLNodeData node) {
        if (node == null) {
            return;
        }
        node.dataGroup = this;
        nodes.add(node);
    }

    public void addData(List<FLNodeData> list) {
        if (list == null) {
            return;
        }
        for (FLNodeData node : list) {
            addData(node);
        }
    }

    /**
     * The node at the index, or null outside 0..size-1.
     */
    public FLCardData getCardData(int index) {
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The group's nodes as a sequence.
     */
    public class Cursor {
        public int getSize() {
            return nodes.size();
        }
    }

    /**
     * A parent in the card tree that owns a data group; data attached under it goes into that group.
     */
    public interface DataGroupOwner {
        FLDataGroup getDataGroup();
    }

    public static class Builder {
        private int id;

        private FLMap data;

        private GroupLayoutStrategy flex;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder data(FLMap data) {
            this.data = data;
            return this;
        }

        public Builder flex(GroupLayoutStrategy flex) {
            this.flex = flex;
            return this;
        }

        public FLDataGroup build() {
            return new FLDataGroup(id, data, flex);
        }
    }
}
