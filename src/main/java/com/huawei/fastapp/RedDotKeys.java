/*
 * String keys for red-dot and unread-message entries, plus three int states a dot can be in: none
 * (0), shown (1) and hidden (2).
 */
package com.huawei.fastapp;

/**
 * 存储红点信息的key值
 */
public interface RedDotKeys {
    String RED_DOT = "red_dot";
    String SHOULD_SHOW_AG_GUARD_RED_DOT = "should_show_ag_guard_red_dot_custom";
    String SHOULD_SHOW_AG_LOTTERY_RED_DOT = "should_show_ag_lottery_red_dot_custom";
    String SHOULD_SHOW_ADD_WIDGET_RED_DOT = "should_show_add_widget_red_dot_custom";
    String UNREAD_SUB_MSG_PACKAGE = "unread_sub_msg_package";
    String UNREAD_APP_MSG_PACKAGE = "unread_app_msg_package";

    String UNREAD_SUB_MSG = "unread_sub_msg";
    String UNREAD_APP_MSG = "unread_app_msg";
    String KEY_LAST_RED_SHOW_TIME = "key_last_red_show_time";

    /**
     * 红点的3个状态
     */
    int DOT_STATE_NONE = 0;
    int DOT_STATE_SHOWN = 1;
    int DOT_STATE_HIDDEN = 2;
}
