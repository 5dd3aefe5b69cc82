/*
 * Five public string constants, appId1 through appId5, with no logic around them.
 */
package com.huawei.fastapp;

public class WeChatAppIds {
    public static final String appId1 = "YOUR_WECHAT_APP_ID_1";
    public static final String appId2 = "YOUR_WECHAT_APP_ID_2";
    public static final String appId3 = "YOUR_WECHAT_APP_ID_3";
    public static final String appId4 = "YOUR_WECHAT_APP_ID_4";
    public static final String appId5 = "YOUR_WECHAT_APP_ID_5";
}
