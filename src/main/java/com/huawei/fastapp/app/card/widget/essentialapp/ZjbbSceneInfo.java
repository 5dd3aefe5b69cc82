/*
 * Holds one scene entry from the startup reply: a list of candidate apps and a selected count.
 * EssentialAppWrapper.buildFromScenes reads only the last such entry, filtering its apps and
 * copying its count.
 */
package com.huawei.fastapp.app.card.widget.essentialapp;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * ZjbbScene info 
 */
public class ZjbbSceneInfo extends JsonBean {
    private List<EssentialAppDataBean.OneAppInfoBean> apps_;

    private int selectedCount_;

    public List<EssentialAppDataBean.OneAppInfoBean> getApps() {
        return apps_;
    }

    public void setApps(List<EssentialAppDataBean.OneAppInfoBean> apps) {
        apps_ = apps;
    }

    public int getSelectedCount() {
        return selectedCount_;
    }

    public void setSelectedCount(int selectedCount) {
        selectedCount_ = selectedCount;
    }

    @Override
    public String toString() {
        // Leaves selectedCount_ out of the text; a null list prints as null.
        return "Scene [ apps=" + getApps() + "]";
    }
}
