package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 请求规则引擎所需要的元数据
 */
public class RuleEngineMetaData {
    /**
     * Same shape as MetaData, but this type is the one carried by RuleEngineResultBean.
     */
    private List<String> metaDataList;

    private String name;

    /**
     * @return 元数据列表
     */
    public List<String> getMetaDataList() {
        return this.metaDataList;
    }

    /**
     * @return 名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置元数据列表
     *
     * @param metaDataList 元数据列表
     */
    public void setMetaDataList(List<String> metaDataList) {
        this.metaDataList = metaDataList;
    }

    /**
     * 名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }
}
