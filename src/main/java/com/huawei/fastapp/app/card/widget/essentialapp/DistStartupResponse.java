/*
 * Carries the parsed startup reply for the essential-app feature. Besides what it gets from
 * StartupResponse, it holds a recommendation bean and a list of scene entries.
 * EssentialAppWrapper.getOrBuildAppData reads these, preferring the bean and falling back to the
 * last scene.
 */
package com.huawei.fastapp.app.card.widget.essentialapp;

import com.huawei.appgallery.foundation.card.base.bean.AppInfoBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class DistStartupResponse extends StartupResponse {

    /**
     * Overridden to read this class's own private phyZone_ field declared below; roamingTime_ is
     * handled the same way.
     */
    @Override
    public String getPhyZone_() {
        return phyZone_;
    }

    @Override
    public void setPhyZone_(String phyZone_) {
        this.phyZone_ = phyZone_;
    }

    @Override
    public long getRoamingTime_() {
        return roamingTime_;
    }

    @Override
    public void setRoamingTime_(long roamingTime_) {
        this.roamingTime_ = roamingTime_;

    }

    public long getTs_() {
        return ts_;
    }

    public void setTs_(long ts_) {
        this.ts_ = ts_;
    }

    public List<AppInfoBean> getAppInfos() {
        return mybb_;
    }

    public void setAppInfos(List<AppInfoBean> appInfos) {
        this.mybb_ = appInfos;
    }

    public EssentialAppDataBean getOpenRecmmndInfo() {
        return openRecmmndInfo_;
    }

    public void setOpenRecmmndInfo(EssentialAppDataBean openRecmmndInfo_) {
        this.openRecmmndInfo_ = openRecmmndInfo_;
    }

    public List<ZjbbSceneInfo> getSceneInfos() {
        return zjbb_;
    }

    public void setSceneInfos(List<ZjbbSceneInfo> sceneInfos) {
        this.zjbb_ = sceneInfos;
    }

    private String phyZone_;

    private long roamingTime_;

    private long ts_;

    /**
     * Backs getAppInfos and setAppInfos; the field name is kept as it stands.
     */
    private List<AppInfoBean> mybb_;

    /**
     * Read first by EssentialAppWrapper.getOrBuildAppData; when null, the scene list is used
     * instead.
     */
    private EssentialAppDataBean openRecmmndInfo_;

    /**
     * Only the last entry of this list is read, by EssentialAppWrapper.buildFromScenes.
     */
    private List<ZjbbSceneInfo> zjbb_;
}
