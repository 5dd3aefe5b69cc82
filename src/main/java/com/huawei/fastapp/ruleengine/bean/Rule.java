package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 规则
 */
public class Rule {
    /**
     * Plain holder: setters store values as given without checks, so null strings and lists pass
     * through unchanged.
     */
    private String appPackageName;

    private String channel;

    /**
     * conditionList is null until set; an empty list and a missing list are different states for
     * callers.
     */
    private List<Condition> conditionList;

    private String featureName;

    /**
     * result is kept as a free-form string; no set of allowed values is enforced here.
     */
    private String result;

    private String ruleName;

    private String sceneCode;

    /**
     * sortNo defaults to 0 when never set. Nothing in this class sorts rules, so any ordering
     * depends on callers reading this value.
     */
    private int sortNo;

    private String subChannel;

    public String getAppPackageName() {
        return this.appPackageName;
    }

    /**
     * @return 获取渠道
     */
    public String getChannel() {
        return this.channel;
    }

    /**
     * @return 规则条件列表
     */
    public List<Condition> getConditionList() {
        return this.conditionList;
    }

    /**
     * @return 能力名称
     */
    public String getFeatureName() {
        return this.featureName;
    }

    /**
     * @return 引擎运行结果
     */
    public String getResult() {
        return this.result;
    }

    /**
     * @return 规则名称
     */
    public String getRuleName() {
        return this.ruleName;
    }

    /**
     * @return 场景编码
     */
    public String getSceneCode() {
        return this.sceneCode;
    }

    /**
     * @return 规则顺序
     */
    public int getSortNo() {
        return this.sortNo;
    }

    /**
     * @return 子渠道
     */
    public String getSubChannel() {
        return this.subChannel;
    }

    /**
     * 设置AppPackageName
     *
     * @param appPackageName pkg
     */
    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * 设置渠道
     *
     * @param channel 渠道
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 设置条件列表
     *
     * @param conditionList 条件列表
     */
    public void setConditionList(List<Condition> conditionList) {
        this.conditionList = conditionList;
    }

    /**
     * 设置能力名称
     *
     * @param featureName 能力名称
     */
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /**
     * 设置规则条件结果
     *
     * @param result 规则条件结果
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 设置规则名称
     *
     * @param ruleName 规则名称
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * 设置场景Code
     *
     * @param sceneCode 场景code
     */
    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    /**
     * 设置规则执行顺序
     *
     * @param sortNo 执行顺序
     */
    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * 设置子渠道
     *
     * @param subChannel 子渠道
     */
    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
