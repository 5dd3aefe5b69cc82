/*
 * Node data that places its children into the surrounding structure instead of forming a level of
 * its own. On attach, its children go either to the data group of a group-owning parent, with
 * non-node children wrapped in new node data, or to a parent node in the same data group. Children
 * added later through addChild follow the same route. The data group found on attach is remembered
 * so that further children reach it directly.
 */
package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.FLParent;
import com.huawei.flexiblelayout.log.Log;

/**
 * Block layout node data
 *
 */
public class BlockNodeData extends FLNodeData {
    private static final String TAG = "BlockNodeData";

    /**
     * Set only in onAttach when the parent owns a data group. While it is null, new children are
     * forwarded to the parent node instead.
     */
    @Nullable
    private FLDataGroup dataGroup;

    public BlockNodeData(String type) {
        super(type);
    }

    @Override
    public void onDetach(FLParent<FLCardData> parent) {

    }

    /**
     * Returns false on every path. Children are copied out once per call, at the moment of
     * attaching.
     */
    @Override
    public boolean onAttach(FLParent<FLCardData> parent) {
        FLCardData fromData = this;
        FLCardData parentData = findParentInGroup(fromData);
        if (parent instanceof FLDataGroup.DataGroupOwner) {
            dataGroup = ((FLDataGroup.DataGroupOwner) parent).getDataGroup();
            int size = getSize();
            for (int i = 0; i < size; ++i) {
                dataGroup.addData(toNodeData(getChild(i)));
            }
        } else if (parent != null && parent.get() == findParentInGroup(fromData)) {
            parentData = parent.get();
            if (parentData instanceof FLNodeData) {
                FLNodeData parentNodeData = (FLNodeData) parentData;
                int size = getSize();
                for (int i = 0; i < size; ++i) {
                    parentNodeData.addChild(getChild(i));
                }
            } else {
                Log.e(TAG, "onAttach failed, parentData is not FLNodeData");
            }
        }
        return false;
    }

    @Override
    public void addChild(FLCardData data) {
        // The child is stored here first and then mirrored to the data group or parent node,
        // matching what onAttach copied.
        super.addChild(data);
        if (dataGroup != null) {
            dataGroup.addData(toNodeData(data));
        } else {
            FLCardData parentData = findParentInGroup(this);
            if (parentData instanceof FLNodeData) {
                ((FLNodeData) parentData).addChild(data);
            }
        }
    }

    /**
     * Returns the direct parent only when both belong to the same data group, compared by
     * identity; otherwise null.
     */
    private FLCardData findParentInGroup(@NonNull FLCardData data) {
        FLCardData parent = data.getParent();
        if (parent != null && isSameDataGroup(data, parent)) {
            return parent;
        }
        return null;
    }

    /**
     * Data groups hold node data, so a plain card is wrapped as the single child of a new node
     * built from FLayoutSpec.node().
     */
    private FLNodeData toNodeData(FLCardData data) {
        if (data instanceof FLNodeData) {
            return (FLNodeData) data;
        }
        // wrap data to node data
        FLNodeData nodeData = FLayoutSpec.node().build();
        nodeData.addChild(data);
        return nodeData;
    }

    private boolean isSameDataGroup(@NonNull FLCardData data, @NonNull FLCardData otherData) {
        FLDataGroup group = FLDataSource.findDataGroup(data);
        FLDataGroup otherGroup = FLDataSource.findDataGroup(otherData);
        // Two datas that each have no group (both lookups null) also count as being in the same
        // group.
        return group == otherGroup;
    }

}
