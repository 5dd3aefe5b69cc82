/*
 * Carries the list of hot service items for one card; HotServicesCard reads it in setData and
 * splits it into pages.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

import java.util.List;

/**
 * Card bean holding the items of the hot service card.
 */
public class HotServiceCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -6888065504553428917L;

    /**
     * May be null until setList is called; setList stores the given reference as is.
     */
    private List<HotServiceCardInfo> list_;

    public List<HotServiceCardInfo> getList() {
        return this.list_;
    }

    public void setList(List<HotServiceCardInfo> list) {
        this.list_ = list;
    }
}
