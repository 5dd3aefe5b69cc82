/*
 * Declares a media data source that can be prepared from a DataSpec, moved to another one, and
 * reset.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

@UnstableApi
public interface PositionableSource {
    /**
     * 准备数据源
     */
    void prepare(DataSpec dataSpec);

    /**
     * 获取数据源长度
     */
    long getLength();

    void seek(DataSpec dataSpec);

    void reset();
}
