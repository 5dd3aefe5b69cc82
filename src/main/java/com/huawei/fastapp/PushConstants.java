package com.huawei.fastapp;

/**
 * 存放推送业务相关参数
 *
 */
public interface PushConstants {
    /**
     * 空字符串
     */
    String EMPTY_STRING = "";
    /**
     * 内容编码形式
     */
    String CHARSET_UTF8 = "UTF-8";
    /**
     * aaid
     */
    String AAID = "aaid";
    /**
     * FAST_AAID
     */
    String FAST_AAID = "fast_aaid";
    /**
     * aaid name
     */
    String AAID_NAME = "aaid";
    /**
     * 创建时间
     */
    String CREATION_TIME_KEY = "creationTime";
    /**
     * hash算法
     */
    String HASH_ALGORITHM_SHA256 = "SHA-256";
    /**
     * 分隔符
     */
    String LIST_SEPARATOR = "\n\t";

    /**
     * 客户端获取token的action
     */
    String ACTION_GET_TOKEN = "push.gettoken";

    /*
     * 客户端删除token的action
     */
    String ACTION_DELETE_TOKEN = "push.deletetoken";
    /*
     * hcm协议类型
     */
    String PUSH_TYPE_HCM = "HCM";

    /**
     * sharePreference的常量类
     */
    interface PushPreferenceKeys {
        /**
         * 快应用客户端存放PUSH相关信息的preference名称
         */
        String SELF_INFO_PREFS_NAME = "push_client_self_info";
        /**
         * 快应用客户端存放是否请求过
         */
        String KEY_REQUEST_AGREEMENT = "hasRequestAgreement";
    }
}
