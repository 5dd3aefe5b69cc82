package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

import java.util.List;

/**
 * BannerV9ListCardBean For cardlist.
 */
public class BannerV9ListCardBean extends BaseDistCardBean {
    /**
     * The constant serialVersionUID.
     */
    public static final long serialVersionUID = -5593798670679244825L;

    /**
     * Banner information list.
     */
    public List<BannerV9CardBean> list_;

    /**
     * BannerV9ListCardBean initial.
     */
    public BannerV9ListCardBean() {
    }

    /**
     * Get banner list.
     */
    public List<BannerV9CardBean> getList() {
        // Returns the stored list itself, not a copy, so a caller's changes show up in this bean.
        // It is null if never set.
        return list_;
    }

    /**
     * Set banner list.
     */
    public void setList(List<BannerV9CardBean> list) {
        // Keeps the given reference, so later changes to that list are seen here.
        this.list_ = list;
    }
}
