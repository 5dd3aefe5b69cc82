package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;

import java.util.List;

/**
 * The "quicksearchappcombinedcard" layout's data: the search result apps that QuickSearchAppCombinedCard
 * shows as one card, each a QuickSearchAppCardBean.
 */
public class QuickSearchAppCombinedCardBean extends BaseCompositeCardBean<QuickSearchAppCardBean> {
    private static final long serialVersionUID = 3165447254371046127L;

    @NetworkTransmission
    private List<QuickSearchAppCardBean> list_;

    /**
     * The backing list, so the base filter prunes the children in place.
     */
    @Override
    public List<QuickSearchAppCardBean> getChildList() {
        return list_;
    }
}
