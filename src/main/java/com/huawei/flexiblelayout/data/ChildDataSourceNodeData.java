/*
 * Node data whose children live in their own FLDataSource, split into data groups. Loose children
 * and whole sources added before conversion wait in an insertion-ordered map of group caches,
 * keyed by a running counter. toDataSourceInternal then builds each cache into a group and appends
 * the groups to the data source in that order. getChild and getSize walk only the groups of the
 * current data source, so queued children are not visible until conversion. Subclasses can supply
 * a layout strategy for the groups created from loose children.
 */
package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.layoutstrategy.GroupLayoutStrategy;
import com.huawei.flexiblelayout.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ChildDataSourceNodeData extends FLNodeData implements ChildDataSourceSupported {

    private static final String TAG = "ChildDataSourceNodeData";
    /**
     * Key of the group that loose children are added to. It starts at 100 and moves past every
     * cached group when a source is added, so children added afterwards open a new group after
     * those.
     */
    private int groupCounter = 100;
    private final Map<Integer, DataGroupCache> pendingGroups = new LinkedHashMap<>();
    private FLDataSource dataSource;

    /**
     * Holds either an existing group to reuse as is, or the builder settings and nodes for a group
     * still to be created. build creates the new group at most once.
     */
    public static class DataGroupCache extends FLDataGroup.Builder {
        private FLDataGroup group;
        private List<FLNodeData> nodes = new ArrayList<>();

        public DataGroupCache() {
            this(null);
        }

        public DataGroupCache(FLDataGroup group) {
            this.group = group;
        }

        public boolean isNewGroup() {
            return group == null;
        }

        public void addNode(FLNodeData node) {
            nodes.add(node);
        }

        @Override
        public FLDataGroup build() {
            // For an existing group, the collected node list is not used.
            if (isNewGroup()) {
                group = super.build();
                group.addData(nodes);
            }

            return group;
        }
    }

    public ChildDataSourceNodeData(String type) {
        super(type);
    }

    private void cacheDataSource(FLDataSource fromSource) {
        // A null or empty source is ignored, and the counter does not move.
        if (fromSource == null || fromSource.getSize() == 0) {
            Log.w(TAG, "cacheDataSource, fromSource is empty");
            return;
        }
        // Groups are moved out of the source one at a time from index 0, which keeps their
        // original order.
        while (fromSource.getDataGroupSize() > 0) {
            FLDataGroup dataGroup = fromSource.getDataGroupByIndex(0);
            if (dataGroup != null) {
                fromSource.removeGroup(dataGroup);
                pendingGroups.put(++groupCounter, new DataGroupCache(dataGroup));
            }
        }
        // Example: with the counter at 100 and a source holding two groups, the groups are cached
        // at 101 and 102 and the counter ends at 103. A later child then starts a new group after
        // them rather than joining either one.
        ++groupCounter;
    }

    private void addToDataSource(FLCardData cardData) {
        if (cardData == null) {
            Log.w(TAG, "addToDataSource, cardData == null");
            return;
        }
        // Loose children added in a row share one cache under the current key. The first of them
        // creates the cache with an empty JSON data map and the subclass layout strategy.
        DataGroupCache groupCache = pendingGroups.get(groupCounter);
        if (groupCache == null) {
            groupCache = new DataGroupCache();
            groupCache.id(groupCounter);
            groupCache.data(Jsons.newJson());
            groupCache.flex(getGroupLayoutStrategy());
            pendingGroups.put(groupCounter, groupCache);
        }
        // Data groups take node data, so a plain card is wrapped in a new node.
        if (cardData instanceof FLNodeData) {
            groupCache.addNode((FLNodeData) cardData);
        } else {
            FLNodeData nodeData = FLayoutSpec.node().build();
            nodeData.addChild(cardData);
            groupCache.addNode(nodeData);
        }
    }

    private FLDataSource ensureDataSource() {
        if (dataSource == null) {
            dataSource = new FLDataSource();
            dataSource.setParent(this);
        }
        return dataSource;
    }

    @Override
    public void addChild(FLCardData cardData) {
        // Children are only queued here; they reach the data source in toDataSourceInternal.
        addToDataSource(cardData);
    }

    @Override
    public void addChildDataSource(FLDataSource fromSource) {
        cacheDataSource(fromSource);
    }

    public void addGroup(@NonNull FLDataSource toDataSource, @NonNull FLDataGroup fromGroup) {
        toDataSource.addGroup(fromGroup);
    }

    @Override
    public FLCardData getChild(int index) {
        // Maps a flat index onto a group by summing group sizes. With groups of 3 and 2, index 4
        // falls in the second group at offset 4 - 3 = 1. An index past the total gives null.
        if (dataSource == null) {
            return null;
        }
        int position = 0;
        int groupIndex;
        for (groupIndex = 0; groupIndex < dataSource.getDataGroupSize(); ++groupIndex) {
            FLDataGroup dataGroup = dataSource.getDataGroupByIndex(groupIndex);
            int size = dataGroup.getCursor().getSize();
            position += size;
            if (index < position) {
                return dataGroup.getCardData(index - (position - size));
            }
        }
        return null;
    }

    @Nullable
    public FLDataSource getDataSource() {
        return dataSource;
    }

    @Nullable
    public GroupLayoutStrategy getGroupLayoutStrategy() {
        return null;
    }

    @Override
    public int getSize() {
        if (dataSource == null) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < dataSource.getDataGroupSize(); ++i) {
            size += dataSource.getDataGroupByIndex(i).getCursor().getSize();
        }
        return size;
    }

    /**
     * Clears the parent of the old source before adopting the new one, so only the current source
     * points back to this node.
     */
    public void setDataSource(FLDataSource dataSource) {
        if (this.dataSource != null) {
            this.dataSource.setParent(null);
        }
        this.dataSource = dataSource;
        if (dataSource != null) {
            dataSource.setParent(this);
        }
    }

    /**
     * Does nothing when no groups are queued. Otherwise each newly created group takes the data of
     * the group that holds this node, and the first new group also takes that group's id. Groups
     * that came from added sources are kept unchanged. The queue is cleared afterwards, so a later
     * call adds only what was queued since.
     */
    public void toDataSourceInternal() {
        if (pendingGroups.size() > 0) {
            dataSource = ensureDataSource();

            FLDataGroup rawGroup = FLDataSource.findDataGroup(this);
            boolean firstGroup = true;
            for (DataGroupCache cache : pendingGroups.values()) {
                // When this node has no containing group, new groups keep the counter id and empty
                // data set in addToDataSource.
                if (cache.isNewGroup() && rawGroup != null) {
                    if (firstGroup) {
                        cache.id(rawGroup.getId());
                        firstGroup = false;
                    }
                    cache.data(rawGroup.getData());
                }
                addGroup(dataSource, cache.build());
            }
            pendingGroups.clear();
        }
    }
}
