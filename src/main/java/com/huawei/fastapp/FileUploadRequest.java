/*
 * A request that uploads one file. setFile replaces the target File and returns this for chaining.
 * openInputStream opens that file for reading and returns null when the file is missing or cannot
 * be opened.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 文件上传请求
 *
 */
public final class FileUploadRequest extends BaseRequest
{
    /**
     * Holds a placeholder until setFile is called, so setFile should come before openInputStream.
     */
    public File file = new File("");

    /**
     * 打开待上传文件的输入流
     *
     * @return InputStream
     * 文件输入流，文件不存在或打开失败时为null
     */
    @Nullable
    @Override
    public final InputStream openInputStream()
    {
        InputStream inputStream = null;
        // The exists check runs first, so a missing file logs its own message, separate from an
        // open failure.
        if (!file.exists())
        {
            AppLogger.info("UploadRequest", "file not exist");
        }
        else
        {
            try
            {
                // On success the caller owns this stream and must close it.
                inputStream = new FileInputStream(file);
            }
            catch (FileNotFoundException error)
            {
                AppLogger.info("UploadRequest", "file open failed");
            }
        }
        // The result is null on either failure path.
        return inputStream;
    }

    /**
     * 构造函数
     *
     * @param url 请求地址
     */
    public FileUploadRequest(@NonNull String url)
    {
        super(url);
    }

    /**
     * 设置文件
     *
     * @param path 文件路径
     * @return FileUploadRequest
     */
    public final FileUploadRequest setFile(@NonNull String path)
    {
        file = new File(path);
        return this;
    }
}
