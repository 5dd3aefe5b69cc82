/*
 * Integer codes for card events handled by CardEventDispatcher; only VIEW_DETAIL, VIEW_MORE,
 * VIEW_DETAIL_BY_ID and VIEW_SKU_BY_ID lead clickEvent to dispatch. The values are declared out of
 * order, and 4 and 6 are not assigned.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

/**
 * CardEvent定列.
 */
public interface CardEventType {

    /**
     * 单击事件声明.
     */
    int VIEW_DETAIL = 0;

    int APPZONE_COMMENT_APP = 1;

    int APPZONE_APPROVE_APP = 2;

    int APPZONE_REPLY_APP = 3;

    /**
     * 我的关注点击业务.
     */
    int APPZONE_SELECT_TRACE = 5;

    /**
     * 查看更多类型. 查看更多，及点击头部类型 点击头部卡片查看更多，但此时点击的是视图更多的按钮.
     */
    int VIEW_MORE = 9;

    int WISH_EMPTY_ADD = 10;

    /**
     * wishlist 添加.
     */
    int WISH_ADD = 8;

    /**
     * 热词搜索.
     */
    int SEARCH_HOTWORD = 7;

    /**
     * 刷新页面.
     */
    int REFRESH_PAGE = 11;

    int WISH_EMPTY_GO_WEB = 12;

    /**
     * 下载点击.
     */
    int DOWNLOAD_CLICK = 13;

    /**
     * dispatch skips the click report for this type.
     */
    int CHECK_TRIGGER = 14;

    /**
     * 浏览记录删除、全选.
     */
    int VISIT_RECORD_SELECT = 15;

    /**
     * 直接跳转到详情页面.
     */
    int VIEW_DETAIL_BY_ID = 16;

    /**
     * 直接跳转到sku详情页面.
     */
    int VIEW_SKU_BY_ID = 17;
}
