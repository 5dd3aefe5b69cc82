/*
 * Immutable pair of a virtual host package name and a quick game package name, both set once in
 * the constructor, plus a fixed entry type.
 */
package com.huawei.quickgame.quickmodule.api.bean;

/**
 * 获取虚拟包信息成功后的数据结构
 *
 */
public class VirtualPackageBean {
    /**
     * 快游戏包入口类型
     */
    private static final String ENTRY_TYPE = "1";

    /**
     * 快游戏包名
     */
    private final String gameSrc;
    /**
     * 虚拟宿主包名
     */
    private final String virtualPackageName;

    /**
     * 构造函数
     *
     * @param packageName 虚拟宿主包名
     * @param gameSrc     快游戏包名
     */
    public VirtualPackageBean(String packageName, String gameSrc) {
        // The first argument becomes virtualPackageName, so swapping the arguments swaps the two
        // stored values.
        this.virtualPackageName = packageName;
        this.gameSrc = gameSrc;
    }

    /**
     * 获取快游戏包入口类型
     *
     * @return 入口类型
     */
    public String getEntryType() {
        // Returns the constant "1" for every instance.
        return ENTRY_TYPE;
    }

    public String getGameSrc() {
        return gameSrc;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }
}
