/*
 * Builds a report event made of an action code, a timestamp, two package names, a card id and a
 * service link. The create factory fills all six fields at once, copying four of them from a
 * SceneInfo and stamping the current time. The CODE_ constants are strings, and create does not
 * check the action against them.
 */
package com.huawei.fastapp.app.management.bean;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportInfo {
    public static final String CODE_100 = "100";
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";

    /**
     * 行为
     */
    private String action;
    /**
     * 时间
     */
    private String time;
    /**
     * 服务推荐方应用包名
     */
    private String dpPackageName;
    /**
     * 服务提供方应用包名
     */
    private String spPackageName;
    /**
     * 卡包唯一标识
     */
    private String cardId;
    /**
     * 服务落地页链接
     */
    private String serviceLink;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDpPackageName() {
        return dpPackageName;
    }

    public void setDpPackageName(String dpPackageName) {
        this.dpPackageName = dpPackageName;
    }

    public String getSpPackageName() {
        return spPackageName;
    }

    public void setSpPackageName(String spPackageName) {
        this.spPackageName = spPackageName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getServiceLink() {
        return serviceLink;
    }

    public void setServiceLink(String serviceLink) {
        this.serviceLink = serviceLink;
    }

    public static ReportInfo create(@NonNull String action, @NonNull SceneInfo sceneInfo) {
        ReportInfo info = new ReportInfo();
        info.setAction(action);
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        info.setCardId(sceneInfo.getSpCardId());
        info.setDpPackageName(sceneInfo.getDpPackageName());
        info.setSpPackageName(sceneInfo.getSpPackageName());
        info.setServiceLink(sceneInfo.getServiceLink());
        return info;
    }
}
