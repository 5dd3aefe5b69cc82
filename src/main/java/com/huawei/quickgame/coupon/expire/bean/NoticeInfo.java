package com.huawei.quickgame.coupon.expire.bean;

/**
 * The notice text the coupon server sends with a coupon.
 */
public class NoticeInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
