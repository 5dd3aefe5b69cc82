/*
 * Holds three app id strings as public static constants; the class has no behavior of its own.
 */
package com.huawei.fastapp;

/**
 * WeChat app ids
 */
public class AppIdConstants {
    public static final String wxAppIdFirst = "YOUR_WECHAT_APP_ID_1";
    public static final String wxAppIdSecond = "YOUR_WECHAT_APP_ID_2";
    public static final String wxAppIdThird = "YOUR_WECHAT_APP_ID_3";

}
