package com.huawei.quickgame.quickmodule.api.module.ad.storage;

/**
 * One row of ad_info_db: how often and when an ad type was last shown for a game and user, the
 * ad counterpart of the coupon table's row.
 */
public class AdInfoEntity {
    private String adType = "";

    private String packageName = "";

    private String userId = "";

    private String lastShowDate = "";

    private int showTimes;

    private String extraInfo = "";

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(String lastShowDate) {
        this.lastShowDate = lastShowDate;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
