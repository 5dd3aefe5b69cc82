/*
 * Serializable set of values handed to the complaint page: an access token, scene and sub-scene
 * ids, a channel, a device id, an app id, an upload switch and extra key/value pairs. The device
 * id is read from UserSession when the object is built, and the upload switch starts true. Every
 * other field starts null and is set through plain accessors. toString gives a multi-line summary
 * that never prints the token itself.
 */
package com.huawei.appgallery.foundation.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.account.bean.UserSession;

import java.io.Serializable;
import java.util.Map;

/**
 * 投诉举报页面展示包含的信息
 */
public class ComplainBean implements Serializable {
    private static final long serialVersionUID = 6539635892906602380L;
    /**
     * 投诉确认的accessToken
     */
    private String accessToken;

    private String sceneId;


    private String channelId;

    /**
     * Taken once from the UserSession singleton when the bean is constructed; later session
     * changes do not reach it unless setDeviceId is called.
     */
    private String deviceId = UserSession.getInstance().getDeviceId();

    /**
     * 应用市场 游戏盒子 50039 游戏盒子论坛 投诉确认使用 50040 游戏盒子评论 50049 应用市场详情
     */
    private String appId;

    /**
     * 子分类id
     * 应用详情投诉subSceneId=5
     * 游戏盒子子分类分别为：客户端游戏-应用详情评论 subSceneId=10
     * 游戏盒子论坛-话题 subSceneId=9
     * 游戏盒子论坛-回复 subSceneId=11
     */
    private String subSceneId;


    /**
     * 禁用上传功能
     * true:禁用
     */
    private boolean disableUserUpload = true;


    /**
     * Optional extra entries. When null, toString skips them; otherwise it prints every entry as
     * "key : value".
     */
    private Map<String, String> additionalContext;

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getAdditionalContext() {
        return additionalContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public String getSceneId() {
        return sceneId;
    }

    public String getSubSceneId() {
        return subSceneId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdditionalContext(Map<String, String> additionalContext) {
        this.additionalContext = additionalContext;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSubSceneId(String subSceneId) {
        this.subSceneId = subSceneId;
    }

    @NonNull
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        // Only a note that the token is non-empty is written; a null or empty token adds no line
        // at all.
        if (!TextUtils.isEmpty(accessToken)) {
            stringBuilder.append("accessToken not empty").append("\n");
        }
        // Any appId other than APPMARKET_DETAIL or GAMEBOX_COMMENT, including null, takes the last
        // branch, so "12345" prints "game box forum".
        if (ComplainConstant.AppId.APPMARKET_DETAIL.equals(appId)) {
            stringBuilder.append("appmarket detail").append("\n");
        } else if (ComplainConstant.AppId.GAMEBOX_COMMENT.equals(appId)) {
            stringBuilder.append("game box comment").append("\n");
        } else {
            stringBuilder.append("game box forum").append("\n");
        }

        // A null id is printed as the text null. channelId is not part of this summary.
        stringBuilder.append("sceneId : ").append(sceneId).append("\n");
        stringBuilder.append("subSceneId : ").append(subSceneId).append("\n");
        stringBuilder.append("deviceId : ").append(deviceId).append("\n");
        stringBuilder.append("disableUserUpload : ").append(disableUserUpload).append("\n");
        if (additionalContext != null) {
            for (Map.Entry<String, String> entry : additionalContext.entrySet()) {
                stringBuilder.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * true means user upload is turned off, which is the default.
     */
    public boolean getDisableUserUpload() {
        return disableUserUpload;
    }

    public void setDisableUserUpload(boolean disableUserUpload) {
        this.disableUserUpload = disableUserUpload;
    }
}
