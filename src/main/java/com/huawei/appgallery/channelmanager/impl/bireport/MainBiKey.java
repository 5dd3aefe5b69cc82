package com.huawei.appgallery.channelmanager.impl.bireport;

/**
 * 主bi key
 */
public class MainBiKey {
    /**
     * 渠道商 referrer 上报事件
     */
    public static final String EVENT_BI_REFERRER = "2010800102";
}
