package com.huawei.appmarket.service.infoflow.cards.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

/**
 * The data of the info flow's refresh card ("refreshinfocard"): the card carries only the common
 * card fields.
 */
public class RefreshInfoCardBean extends BaseCardBean {
}
