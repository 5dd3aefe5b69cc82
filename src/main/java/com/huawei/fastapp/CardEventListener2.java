/*
 * Callbacks for card interactions: opening a page or downloading for a kind id and source, plus a
 * generic event with an id, context and app info bean.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventType;

/**
 * 监听卡片事件。
 */
public interface CardEventListener2 extends CardEventType{
    String EVENT_SOURCE = "5";
    int EVENT_KIND = 101;
    /**
     * 打开页面
     */
    void onOpenPage(Context context, String kindId, String source);

    /**
     * 直接下载
     */
    void onDownload(Context context, String kindId, String source);

    /**
     * 卡片Event
     */
    void onCardEvent(int eventId, Context context, AppInfoBean3 appInfoBean);
}
