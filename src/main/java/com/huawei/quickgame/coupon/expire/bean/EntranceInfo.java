package com.huawei.quickgame.coupon.expire.bean;

/**
 * One entrance the coupon server offers with a coupon: its id, the text shown and the link it
 * opens.
 */
public class EntranceInfo {
    private String id;
    private String text;
    private String link;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
