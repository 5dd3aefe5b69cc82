package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters return the live lists, so caller changes alter this object. The capacities are only
 * sizing hints.
 */
public class CardBeanLists {
    public final List<BaseCardBean> primaryCards = new ArrayList<>(2);
    public final List<BaseCardBean> secondaryCards = new ArrayList<>(4);

    /**
     * get primary card list
     * @return primary card list
     */
    public List<BaseCardBean> getPrimaryCards() {
        return primaryCards;
    }

    /**
     * get secondary card list
     * @return secondary card list
     */
    public List<BaseCardBean> getSecondaryCards() {
        return secondaryCards;
    }
}
