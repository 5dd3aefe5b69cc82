package com.huawei.appgallery.foundation.application.control;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * Implementations are built by CardConfigRegister through a no-arg constructor, once per getConfig
 * call.
 */
public interface ICardConfig {

    /**
     * 是否显示原来的价格
     *
     * @param distBean 卡片数据
     * @return boolean
     */
    boolean isShowDeprecatedPrice(BaseDistCardBean distBean);

    /**
     * 获取标签的url
     * @param markName 标签名
     * @return 标签图标url
     */
    String getMarkIconUrl(String markName);
}
