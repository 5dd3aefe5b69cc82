/*
 * Serializable carrier for the parameters of a content complaint: access token, app, channel,
 * device and scene ids, and a map of extra context. Its fields are set and read through plain
 * accessors with no validation. Only disableUserUpload has a starting value, true, and every other
 * field stays null until it is set.
 */
package com.huawei.fastapp.contentcomplain;

import java.io.Serializable;
import java.util.Map;

public class ComplainBean implements Serializable {
    /**
     * A fixed id keeps existing serialized data readable after fields change, as long as this
     * value stays the same.
     */
    private static final long serialVersionUID = 6539635234906602380L;

    private String accessToken;

    /**
     * Java serialization fails with NotSerializableException if the Map implementation stored here
     * is not serializable.
     */
    private Map<String, String> additionalContext;

    private String appId;

    private String channelId;

    private String deviceId;

    /**
     * Defaults to true, so user upload stays off unless setDisableUserUpload(false) is called.
     */
    private boolean disableUserUpload = true;

    private String sceneId;

    private String subSceneId;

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

    public boolean getDisableUserUpload() {
        return disableUserUpload;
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
        // Stores the caller's map itself, not a copy, so later changes through either reference
        // show up in this bean.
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

    public void setDisableUserUpload(boolean disableUserUpload) {
        this.disableUserUpload = disableUserUpload;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSubSceneId(String subSceneId) {
        this.subSceneId = subSceneId;
    }
}
