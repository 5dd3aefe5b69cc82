package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Card data that holds child card data, in order. A child added here takes this node as parent.
 */
public class FLNodeData extends FLCardData {
    private final List<FLCardData> children = new ArrayList<>();

    public FLNodeData(String type) {
        super(type);
    }

    public void addChild(FLCardData data) {
        if (data == null) {
            return;
        }
        data.setParent(this);
        children.add(data);
    }

    /**
     * The child at the index, or null outside 0..size-1.
     */
    public FLCardData getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public int getSize() {
        return children.size();
    }
}
