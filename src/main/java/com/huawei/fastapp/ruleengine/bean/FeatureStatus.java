/*
 * Groups the metadata list, the rules and a storage time string for one feature. Each getter
 * returns the stored object itself, so changes to a returned list show up here.
 */
package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 能力状态
 */
public class FeatureStatus {
    /**
     * Both lists start null, so callers must null-check the getters until the setters have run.
     */
    private List<MetaData> metaDataList = null;

    private List<Rule> rules = null;

    /**
     * Starts as a non-null empty string, so getStorageTime only returns null after
     * setStorageTime(null).
     */
    private String storageTime = "";

    /**
     * @return MetaData列表
     */
    public List<MetaData> getMetaDataList() {
        return this.metaDataList;
    }

    /**
     * @return 获取规则条件
     */
    public List<Rule> getRules() {
        return this.rules;
    }

    /**
     * @return 存储时间
     */
    public String getStorageTime() {
        return this.storageTime;
    }

    /**
     * 设置规则请求包含的内容
     *
     * @param metaDataList 内容
     */
    public void setMetaDataList(List<MetaData> metaDataList) {
        this.metaDataList = metaDataList;
    }

    /**
     * 设置规则
     *
     * @param rules 规则
     */
    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    /**
     * 设置存储时间
     *
     * @param storageTime 存储时间
     */
    public void setStorageTime(String storageTime) {
        this.storageTime = storageTime;
    }
}
