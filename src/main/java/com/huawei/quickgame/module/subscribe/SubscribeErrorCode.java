package com.huawei.quickgame.module.subscribe;

/**
 * 订阅消息错误码
 *
 */
public interface SubscribeErrorCode {
    /**
     * 通用错误。
     */
    int COMMON_ERROR = 200;

    /**
     * 订阅消息请求列表为空。
     */
    int EMPTY_TMPL_IDS = 10001;

    /**
     * 获取订阅消息列表失败。
     */
    int REQUEST_LIST_FAIL = 10002;

    /**
     * 请求订阅消息失败。
     */
    int REQUEST_SUBSCRIBE_FAIL = 10003;

    /**
     * 非法的模板id。
     */
    int INVALID_TMPL_ID = 10004;

    /**
     * 订阅模板为空。
     */
    int EMPTY_TMPL_DATA = 10005;

    /**
     * 请求同样类型的模板消息。
     */
    int TMPL_TYPE_NOT_SAME = 10006;

    /**
     * 超出上限。
     */
    int TMPL_COUNT_LIMIT = 10007;

    /**
     * 订阅开关关闭。
     */
    int SWITCH_OFF = 10008;

    /**
     * 被禁止使用订阅消息能力。
     */
    int BANNED_APP = 10009;

    /**
     * 不可申请的卡片。
     */
    int UNAVAILABLE_RIGHTS = 10010;
}
