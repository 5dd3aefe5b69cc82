/*
 * Holds one attribution record, a gepInfo and thirdId string pair, as a mutable bean that
 * AttributionInfoManager saves as JSON and rebuilds from JSON or from login options.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * 渠道信息
 */
public class AttributionInfo {

    /**
     * gepInfo
     */
    private String gepInfo;

    /**
     * thirdId
     */
    private String thirdId;

    /**
     * 获取gepInfo
     *
     * @return String
     */
    public String getGepInfo() {
        return gepInfo;
    }

    /**
     * 获取thirdId
     *
     * @return String
     */
    public String getThirdId() {
        return thirdId;
    }

    /**
     * 设置gepinfo
     *
     * @param gepInfo gepInfo
     */
    public void setGepInfo(String gepInfo) {
        this.gepInfo = gepInfo;
    }

    /**
     * 设置thirdid
     *
     * @param thirdId thirdId
     */
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * toJsonObject
     *
     * @return JSONObject
     */
    @NonNull
    public JSONObject toJsonObject() {
        // Keys match the field names, so AttributionInfoManager can turn the stored JSON back into
        // this class with toJavaObject.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gepInfo", gepInfo);
        jsonObject.put("thirdId", thirdId);
        return jsonObject;
    }
}
