package com.huawei.appgallery.extendchannelkit.impl.pkisign.util;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 数据源接口，用于提供用于业务计算的二进制数据
 *
 */
public interface DataSource {
    /**
     * 获取大小的长度，字节为单位
     *
     * @return 数据长度
     */
    public long size();

    /**
     * 从数据源里获取对应范围的数据内容
     *
     * @param offset
     * 起始偏移地址
     * @param size
     * 获取的数据长度
     * @return 包含从对应范围内获取到的数据长度，ByteBuffer
     * @throws IOException
     * IO操作异常，读写时抛出
     */
    public ByteBuffer getByteBuffer(long offset, int size) throws IOException;

    /**
     * 从数据流开始拷贝指定范围的数据到指定的ByteBuffer
     *
     * @param offset
     * 开始偏移地址
     * @param count
     * 需要拷贝的大小
     * @param buf
     * 拷贝的目标ByteBuffer
     * @throws IOException
     * IO操作异常，读写时抛出
     */
    public void copyTo(long offset, int count, ByteBuffer buf) throws IOException;

    /**
     * 生成DataSource的子DataSource
     *
     * @param offset
     * 起始偏移地址
     * @param size
     * 数据长度
     * @return 包含子范围数据的DataSource
     */
    public DataSource slice(long offset, long size);
}
