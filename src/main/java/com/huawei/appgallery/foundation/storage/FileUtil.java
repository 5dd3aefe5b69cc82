package com.huawei.appgallery.foundation.storage;

import com.huawei.fastapp.IoUtils;

import java.io.Closeable;
import java.io.File;

/**
 * 文件操作类
 */
public class FileUtil
{
    /**
     * 安全关闭
     * 
     * @param obj Closeable
     */
    public static void close(Closeable obj)
    {
        IoUtils.closeQuietly(obj);
    }
    
    /**
     * 计算hash值
     * 
     * @param fileName String
     * @param type String
     * @return String
     */
    public static String calcHash(String fileName, String type)
    {
        return IoUtils.getFileHash(fileName, type);
    }
    
    /**
     * 删除文件
     * 
     * @param file
     * @return
     */
    public static boolean deleteFile(File file)
    {
        // The result is whatever IoUtils.deleteFile returns; no checks are added here.
        return IoUtils.deleteFile(file);
    }
    
    /**
     * 计算文件hash值
     * 
     * @param path String
     * @param type String
     * @return String
     */
    public static String getFileHashData(String path, String type)
    {
        // Does the same as calcHash: both pass the path and type unchanged to IoUtils.getFileHash.
        return IoUtils.getFileHash(path, type);
    }
}
