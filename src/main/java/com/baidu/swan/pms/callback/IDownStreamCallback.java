package com.baidu.swan.pms.callback;

import com.baidu.swan.pms.model.PMSError;

import java.io.File;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.Map;

/**
 * 下载类型的回调接口
 *
 */
public interface IDownStreamCallback<T> extends IPmsEventCallback {

    /**
     * 返回下载选项，以key-value形式存储
     *
     * @return 下载选项
     */
    Map<String, Object> getDownloadOption();

    /**
     * 下载流处理（可保存到文件），返回处理结果的错误信息
     * 如果使用了File file或者ReadableByteChannel channel，必须要自行关闭
     *
     * @param info    待下载的数据对象
     * @param saveDir 下载包要保存到本地的目录,业务方已存在文件，可选择覆盖
     * @param channel 下载包的输入流
     * @throws IOException IO异常抛出异常
     */
    PMSError onProcessStream(T info, File saveDir, long size, ReadableByteChannel channel) throws IOException;

    /**
     * 获取下载渠道号
     *
     * @return 下载渠道号
     */
    int getSourceInt();

    /**
     * 获得下载的文件目录
     *
     * @return 下载的文件目录
     */
    String getDownloadPath(T info);

    /**
     * 开始下载回调
     */
    void onDownloadStart(T info);

    /**
     * 下载中回调
     *
     */
    void onDownloading(T info);

    /**
     * 停止下载回调
     *
     */
    void onDownloadStop(T info);

    /**
     * 下载进度回调
     *
     */
    void onDownloadProgress(T info);

    /**
     * 下载出错回调
     *
     */
    void onDownloadError(T info, PMSError error);

    /**
     * 下载完成回调
     *
     */
    void onDownloadFinish(T info);
}
