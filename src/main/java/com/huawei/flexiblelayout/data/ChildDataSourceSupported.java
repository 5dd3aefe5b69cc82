package com.huawei.flexiblelayout.data;

/**
 * An interface for {@link FLNodeData} that can also add {@link FLDataSource}.
 *
 * <p>The groups of the given data source are taken over by the node data.
 *
 * @see ChildDataSourceNodeData
 */
public interface ChildDataSourceSupported {
    /**
     * The node takes the groups of the given source. An implementation may remove them from it.
     */
    void addChildDataSource(FLDataSource source);
}
