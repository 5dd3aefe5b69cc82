package com.huawei.appgallery.foundation.account.control;

/**
 * 儿童账号模式配置信息
 */
public class ChildConfig {
    /**
     * 营销消息
     */
    public static final String MARKETINGMSG = "marketingMsg";

    /**
     * 未读消息
     */
    public static final String UNREADBADGE = "unreadBadge";

    /**
     * 评论
     */
    public static final String COMMENT = "comment";

    /**
     * 地址相关
     */
    public static final String ADDRESS = "address";

    /**
     * 推荐
     */
    public static final String RECOMMENDATION = "recommendation";

    /**
     * 华为币相关
     */
    public static final String HUAWEICOIN = "huaweiCoin";
}
