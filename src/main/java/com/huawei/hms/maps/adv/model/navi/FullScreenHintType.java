/*
 * Names the full-screen hint kinds and gives each a fixed int code through getType. The
 * @SerializedName values match the field names used by FullScreenHintPoints.
 */
package com.huawei.hms.maps.adv.model.navi;

import com.google.gson.annotations.SerializedName;

public enum FullScreenHintType {

    /**
     * 提示分类 转向点
     */
    @SerializedName("turnPoint")
    TURN_POINT(0),

    /**
     * 提示分类 变道点
     */
    @SerializedName("laneChange")
    LANGE_CHANGE_POINT(1),

    /**
     * 无效，勿用
     */
    @SerializedName("unknown")
    INVALID(-1);

    private final int type;

    FullScreenHintType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
