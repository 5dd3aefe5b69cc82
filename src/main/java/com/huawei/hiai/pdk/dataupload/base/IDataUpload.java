package com.huawei.hiai.pdk.dataupload.base;

import android.content.Context;

/**
 * define operation interface of data upload
 *
 * @param <T> the config type used to initialize the data upload service
 * @param <V> the data type to upload
 * @param <CALLBACK> the callback type used for returning data upload results
 */
public interface IDataUpload<T, V, CALLBACK> {
    /**
     * initialize data upload service
     *
     * @param context the context
     * @param config the data upload config used to init the data upload service
     * @param callback the client callback, used to return result
     * @return true if init success, otherwise return false.
     */
    boolean init(Context context, T config, CALLBACK callback);

    /**
     * upload data to cloud
     *
     * @param dataCacheBean the cache bean to construct upload data
     */
    void dataUpload(V dataCacheBean);

    /**
     * destroy data upload service
     */
    void destroy();

    /**
     * delete the cloud data
     */
    void deleteCloudData();
}
