/*
 * Hook for card-specific setup: an implementation receives a card and its normal card bean and
 * performs the initialisation that only that card type needs.
 */
package com.huawei.appgallery.foundation.card.base.normal.recommend;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public interface IRecommendDifImplProcess {

    /**
     * 用于进行一些独有的初始化动作
     *
     * @param card       card
     * @param normalCardBean bean
     */
    void initIntro(BaseDistCard<?> card, NormalCardBean normalCardBean);

}
