package com.huawei.fastapp;

/**
 * 接口定义
 *
 */
public interface FileStore {
    
    /**
     * 返回指定条目是否存在
     *
     * @param uri 统一资源标志符
     * @return 正确返回true; 否则为false;
     */
    boolean hasEntry(String uri);

    /**
     * 去除指定条目
     *
     * @param uri 统一资源标志符
     */
    void removeEntry(String uri);
}
