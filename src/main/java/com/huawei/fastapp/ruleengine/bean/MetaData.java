package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 元数据
 */
public class MetaData {
    /**
     * The list starts as null, and the setter keeps the caller's list reference without copying.
     */
    private List<String> metaDataList;

    private String name;

    /**
     * @return metaDataList
     */
    public List<String> getMetaDataList() {
        return this.metaDataList;
    }

    /**
     * 获取名称
     *
     * @return 名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置列表
     *
     * @param metaDataList metaDataList
     */
    public void setMetaDataList(List<String> metaDataList) {
        this.metaDataList = metaDataList;
    }

    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }
}
