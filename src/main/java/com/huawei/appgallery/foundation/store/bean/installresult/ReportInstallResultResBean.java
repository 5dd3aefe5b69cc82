/*
 * Holds the server's reply to the install-result report. The base response type carries the common
 * fields. This class adds a result description, point strings, a signature string, gift period
 * fields, a game flag and network prompt fields, each read and written through a plain getter and
 * setter. toString prints only resultDesc_ and points_, so greenSignature_, userPoints_ and the
 * other fields never appear in it. GameInfo is a nested bean holding a single package string.
 */
package com.huawei.appgallery.foundation.store.bean.installresult;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class ReportInstallResultResBean extends BaseResponseBean {
    // 结果描述
    private String resultDesc_;

    // 返回积分信息
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String points_;

    /**
     * greenSignature_ and userPoints_ share the PRIVACY marking with points_.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String greenSignature_;

    /**
     * 是否为游戏
     */
    private int isGame_;

    /**
     * 礼包赠送时限
     */
    private int giftTime_;

    /**
     * 周期单位
     */
    private int giftUnit_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String userPoints_;

    /**
     * 联网结果标识
     */
    private String wlanRtnCode_;

    /**
     * 提示文本
     */
    private String wlanPrompt_;

    public int getGiftTime_() {
        return giftTime_;
    }

    public String getResultDesc_() {
        return resultDesc_;
    }

    public String getPoints_() {
        return points_;
    }

    public String getGreenSignature_() {
        return greenSignature_;
    }

    public int getIsGame_() {
        return isGame_;
    }

    public void setGiftTime_(int giftTime_) {
        this.giftTime_ = giftTime_;
    }

    public int getGiftUnit_() {
        return giftUnit_;
    }

    public void setGiftUnit_(int giftUnit_) {
        this.giftUnit_ = giftUnit_;
    }

    public String getUserPoints_() {
        return userPoints_;
    }

    public void setResultDesc_(String resultDesc_) {
        this.resultDesc_ = resultDesc_;
    }

    public String getWlanRtnCode_() {
        return wlanRtnCode_;
    }

    public void setWlanRtnCode_(String wlanRtnCode) {
        this.wlanRtnCode_ = wlanRtnCode;
    }

    public String getWlanPrompt_() {
        return wlanPrompt_;
    }

    public void setWlanPrompt_(String wlanPrompt) {
        this.wlanPrompt_ = wlanPrompt;
    }

    public void setPoints_(String points_) {
        this.points_ = points_;
    }

    public void setGreenSignature_(String greenSignature_) {
        this.greenSignature_ = greenSignature_;
    }

    public void setIsGame_(int isGame_) {
        this.isGame_ = isGame_;
    }

    public void setUserPoints_(String userPoints_) {
        this.userPoints_ = userPoints_;
    }

    @Override
    public String toString() {
        // Goes through the getters rather than the fields, so a subclass overriding getResultDesc_
        // or getPoints_ changes this output.
        return "ReportInstallResultResBean [resultDesc_=" + getResultDesc_() + ", points_=" + getPoints_() + "]";
    }

    /**
     * A static nested bean, so it can be built without an outer response instance. No field of the
     * response shown here holds a GameInfo.
     */
    public static class GameInfo extends JsonBean {
        private String pkgStr_;

        public String getPkgStr_() {
            return pkgStr_;
        }

        public void setPkgStr_(String pkgStr_) {
            this.pkgStr_ = pkgStr_;
        }
    }
}
