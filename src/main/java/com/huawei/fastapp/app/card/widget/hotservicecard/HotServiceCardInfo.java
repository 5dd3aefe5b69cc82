/*
 * Holds one hot service item: its detail id, icon, name and log source, each stored and returned
 * through plain accessors.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * A single item of the hot service card.
 */
public class HotServiceCardInfo extends BaseDistCardBean {
    private static final long serialVersionUID = 923762428199658515L;
    /**
     * HotServiceRecycleView reports this id as the exposure name of the item; a null or empty id
     * is reported as an empty string.
     */
    private String        detailId_;
    private String        icon_;
    /**
     * Read and written through getLogSource2 and setLogSource2, not through an override of a base
     * accessor.
     */
    private String        logSource_;
    private String        name_;

    /**
     * When a HotServiceCardInfo is bound to HotServiceItemCard, these overrides supply the shown
     * name and the icon that Glide loads.
     */
    @Override
    public String getDetailId_() {
        return this.detailId_;
    }

    @Override
    public String getIcon_() {
        return this.icon_;
    }

    @Override
    public String getName_() {
        return this.name_;
    }

    public String getLogSource2(){
        return this.logSource_;
    }

    public void setLogSource2(String logSource_){
        this.logSource_ = logSource_;
    }

    @Override
    public void setDetailId_(String detailId_) {
        this.detailId_ = detailId_;
    }

    @Override
    public void setIcon_(String icon_) {
        this.icon_ = icon_;
    }

    @Override
    public void setName_(String name_) {
        this.name_ = name_;
    }
}
