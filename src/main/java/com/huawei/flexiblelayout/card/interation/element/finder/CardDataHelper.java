/*
 * Walks the child and parent links of FLCardData, optionally keeping the walk inside the data
 * group of the starting node. iterateChildren gives an empty iterator for data that is not an
 * FLNodeData; otherwise a CardDataIterator reads children by index. findParent returns the parent,
 * or null when group mode is on and the parent sits in another group.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class CardDataHelper {
    private static final String LOG_TAG = "CardDataHelper";

    @NonNull
    public static Iterator<FLCardData> iterateChildren(@NonNull FLCardData data, boolean acrossGroup) {
        if (!(data instanceof FLNodeData)) {
            return Collections.emptyIterator();
        }
        return new CardDataIterator((FLNodeData) data, acrossGroup);
    }

    @Nullable
    public static FLCardData findParent(@NonNull FLCardData data, boolean acrossGroup) {
        FLCardData parentData = data.getParent();
        if (acrossGroup) {
            return parentData;
        }
        // With acrossGroup false, a node whose parent belongs to a different group yields null, so
        // an upward walk stops at its group's top.
        if (parentData != null && inSameGroup(data, parentData)) {
            return parentData;
        }
        return null;
    }

    private static boolean inSameGroup(@NonNull FLCardData a, @NonNull FLCardData b) {
        // Groups are compared by reference; if findDataGroup returns null for both nodes, they
        // count as the same group.
        return FLDataSource.findDataGroup(a) == FLDataSource.findDataGroup(b);
    }

    public static class CardDataIterator implements Iterator<FLCardData> {

        private final FLDataGroup group;
        /**
         * Child count is read once at construction, so the bounds check does not see children
         * added or removed later.
         */
        private final int size;

        @NonNull
        private final FLNodeData node;
        private final boolean includeAll;

        private int position = 0;
        /**
         * lastPosition records which position hasNext last evaluated, so repeated hasNext calls
         * without next reuse nextAvailable instead of looking up the child's group again.
         */
        private int lastPosition = -1;

        private boolean nextAvailable = false;

        public CardDataIterator(@NonNull FLNodeData node, boolean includeAll) {
            this.node = node;
            this.includeAll = includeAll;
            this.size = node.getSize();
            this.group = FLDataSource.findDataGroup(node);
        }

        @Override
        public boolean hasNext() {
            if (lastPosition == position) {
                return nextAvailable;
            }
            lastPosition = position;
            if (position >= size) {
                return nextAvailable = false;
            }
            if (includeAll) {
                return nextAvailable = true;
            }
            FLDataGroup childGroup = FLDataSource.findDataGroup(node.getChild(position));
            // In group mode iteration ends at the first child from another group rather than
            // skipping it: with children in groups G, G, H, G and this node in G, only the first
            // two are returned.
            return nextAvailable = (group == childGroup);
        }

        @Override
        public FLCardData next() {
            if (!hasNext()) {
                throw new NoSuchElementException("CardDataHelper illegal call of next");
            }
            // next runs hasNext first, which fills the cache; advancing position then makes the
            // next hasNext recompute.
            return node.getChild(position++);
        }
    }
}
