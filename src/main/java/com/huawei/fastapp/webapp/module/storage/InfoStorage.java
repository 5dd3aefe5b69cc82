package com.huawei.fastapp.webapp.module.storage;

import com.huawei.fastapp.api.module.storage.StorageAdapter;

/**
 * Adapters implementing this can answer getInfo.
 */
public interface InfoStorage extends StorageAdapter {

    /**
     * Query the information
     *
     * @param callback The callback of async
     */
    void queryInfo(ResultCallback2 callback);

}
