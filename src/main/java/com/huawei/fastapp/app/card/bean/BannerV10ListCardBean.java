/*
 * Holds a list of BannerV10CardBean entries in the public list_ field, which the getter returns
 * and the setter replaces by reference, without copying.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

import java.util.List;

public class BannerV10ListCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -6064559896056747606L;

    public List<BannerV10CardBean> list_;

    public List<BannerV10CardBean> getList_() {
        return list_;
    }

    public void setList_(List<BannerV10CardBean> list_) {
        this.list_ = list_;
    }
}
