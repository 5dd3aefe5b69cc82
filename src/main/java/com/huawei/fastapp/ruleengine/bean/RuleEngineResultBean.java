/*
 * Holds one rule engine result: a status string, a list of metadata entries and optional extra
 * data. Status and the metadata list are set only through the constructors, while extraData can
 * also be replaced afterwards.
 */
package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 规则引擎结果
 */
public class RuleEngineResultBean {
    private String extraData;

    private List<RuleEngineMetaData> metaDataList;

    private String status;

    public RuleEngineResultBean(String status, List<RuleEngineMetaData> metaDataList) {
        this.status = status;
        this.metaDataList = metaDataList;
    }

    /**
     * Delegates to the two-argument constructor first. A bean built with that shorter constructor
     * keeps extraData null until setExtraData is called.
     */
    public RuleEngineResultBean(String status, List<RuleEngineMetaData> metaDataList, String extraData) {
        this(status, metaDataList);
        this.extraData = extraData;
    }

    /**
     * 获取规则扩展数据
     *
     * @return ExtraData
     */
    public String getExtraData() {
        return this.extraData;
    }

    /**
     * 获取规则请求元数据
     *
     * @return 规则引擎结果元数据列表
     */
    public List<RuleEngineMetaData> getMetaDataList() {
        return this.metaDataList;
    }

    /**
     * 获取规则引擎的返回码
     *
     * @return 解析状态
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * 设置响应的扩展字段
     *
     * @param extraData extraData
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
