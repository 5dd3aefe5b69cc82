/*
 * String keys for entries in a server configuration, plus that configuration's file name; the
 * class only declares constants.
 */
package com.huawei.fastapp;

/**
 * 配置文件中的某这信息的key定义
 */
public class ServerConfigKeys2 {
    /**
     * Unlike the other fields, this one is a file name rather than an entry key.
     */
    public static final String serverConfigFileName = "fast_sdk_server_config.json";
    public static final String sinaWeiboRedirect = "sinaWeiboRedirect";
    public static final String scopeBaseProfile = "scopeBaseProfile";
    public static final String scopeMobileNumber = "scopeMobileNumber";
    public static final String scopeBaseId = "scopeBaseId";
    public static final String scopeEmail = "scopeEmail";

    public static final String baiduMapPrivacy = "baiduMapPrivacy";
    public static final String baiduUrl1 = "baiduUrl1";
    public static final String baiduUrl2 = "baiduUrl2";
    public static final String kuaishouUrl = "kuaishouUrl";
}
