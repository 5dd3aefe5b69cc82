/*
 * Callback contract that lets card code fetch the beans for a layout and page and report a card
 * click by position.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;

import java.util.List;

public interface CardEventListener {

    /**
     * @return 返回cardbean.
     */
    List<CardBean> onGetCardBeans(String layoutId, String page);

    void onClick(int position, AbsCard view);
}
