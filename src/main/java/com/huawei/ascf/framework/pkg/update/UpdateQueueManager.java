/*
 * Holds the package names whose updates are in flight: batchUpdate adds them before fetching and
 * removes each when its result arrives, and checkPkgUpdate skips installing any name listed.
 */
package com.huawei.ascf.framework.pkg.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新队列管理器
 * 负责管理待更新的包列表，避免重复更新
 */
public class UpdateQueueManager {
    private static UpdateQueueManager instance;
    
    private List<String> pendingPkgNames = new ArrayList<>();
    
    public static synchronized UpdateQueueManager getInstance() {
        if (instance == null) {
            instance = new UpdateQueueManager();
        }
        return instance;
    }
    
    /**
     * 获取待更新包名列表
     */
    public List<String> getPendingPkgNames() {
        return pendingPkgNames;
    }
    
    /**
     * 添加包名到待更新列表
     */
    public void addPkgNames(List<String> pkgNames) {
        // Duplicates are kept, and removePkgName drops only one occurrence.
        pendingPkgNames.addAll(pkgNames);
    }
    
    /**
     * 从待更新列表移除包名
     */
    public void removePkgName(String pkgName) {
        pendingPkgNames.remove(pkgName);
    }
}
