package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * 对资源进行缓存，提供读取、更新、存储等功能
 */

public interface ResourceCache {

    /**
     * 从缓存层读取应用资源
     * @param resId 资源id
     * @return 应用资源对象
     */
    @NonNull
    QuickCardBean getFromMemory(@NonNull String resId);

    /**
     * 从缓存中获取资源对象，若不存在则创建新的
     * @param resId 资源id
     * @return 应用资源对象
     */
    @NonNull
    QuickCardBean getFromDisk(@NonNull String resId);

    /**
     * 更新缓存中的资源
     * @param source 新的资源对象
     * @return 更新后的资源对象
     */
    @NonNull
    QuickCardBean getValidCard(@NonNull QuickCardBean source);

    /**
     * 存储资源
     * @param source 要存储的资源对象
     */
    void putToMemory(@NonNull QuickCardBean source);

    /**
     * 保存资源
     * @param model 操作对象
     */
    void saveToDisk(@NonNull QuickCardBean model);

    /**
     * 移除资源
     * @param resId 资源id
     */
    void remove(@NonNull String resId);

    /**
     * remove memory cache
     */
    void clearMemory();

    /**
     * 检查是否存在缓存
     * @param resId 资源id
     * @return 若存在，返回true；否则，返回false
     */
    boolean hasCache(@NonNull String resId);

    /**
     * 标记资源需要更新
     * @param resId 资源id
     */
    void evictFromMemory(String resId);

    /**
     * 确保更新已经存储
     */
    void clearAll();

}
