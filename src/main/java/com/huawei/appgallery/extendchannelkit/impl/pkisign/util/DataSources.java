/*
 * Wraps a RandomAccessFile as a DataSource through one static factory; the private constructor
 * means the class is never instantiated.
 */
package com.huawei.appgallery.extendchannelkit.impl.pkisign.util;

import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util.RandomAccessFileDataSource;

import java.io.RandomAccessFile;

/**
 * 数据源类，提供了用于业务计算的DataSource
 *
 */
public abstract class DataSources {
    private DataSources() {

    }

    /**
     * 使用RandomAccessFile生成DataSource
     *
     * @param raf
     * 用于生成DataSource的RandomAccessFile
     * @return 返回带有raf数据的DataSource
     */
    public static DataSource asDataSource(RandomAccessFile raf) {
        // A null file is rejected at once with a NullPointerException that carries no message.
        if (raf == null) {
            throw new NullPointerException();
        }
        return new RandomAccessFileDataSource(raf);
    }
}
