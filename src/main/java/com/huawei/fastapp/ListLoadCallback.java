package com.huawei.fastapp;

import java.util.List;

/**
 * List load callback interface
 */
public interface ListLoadCallback {
    /**
     * Load data success
     *
     * @param pageNo current request pageNo
     * @param infos loaded data
     * @param hasMore has more data
     */
    void onDataLoaded(int pageNo, List<AppInfo2> infos, boolean hasMore);

    /**
     * Load data failure
     *
     * @param errorCode error code
     */
    void onLoadFailed(int errorCode);
}
