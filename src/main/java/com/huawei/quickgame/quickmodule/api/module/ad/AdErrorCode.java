/*
 * Ad error codes in two groups: AD_* codes from 0 to 8, and STANDARD_* codes from 1000 to 2000
 * that are reported to scripts. Each STANDARD_* code has a message constant whose name ends in
 * _MSG, and the switch in AbstractAdvertisement.getErrorObjectByCode pairs them.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public interface AdErrorCode {
    /**
     * 广告内部错误码
     */
    int AD_INNER = 0;

    /**
     * 入参错误
     */
    int AD_INVALID = 1;

    /**
     * 网络问题
     */
    int AD_NET = 2;

    /**
     * 没有广告
     */
    int AD_NO_RESOURCE = 3;

    /**
     * 太频繁
     */
    int AD_REQUESTING = 4;

    /**
     * 不支持
     */
    int AD_NOT_SUPPORT = 5;

    /**
     * 广告过期
     */
    int AD_EXPIRED = 6;

    /**
     * 广告被移除
     */
    int AD_REMOVED = 7;

    /**
     * HMS广告SDK错误码
     */
    int AD_HMS_SDK = 8;

    /**
     * 标准广告错误码
     * 请求参数错误
     */
    int STANDARD_PARAM = 1001;

    /**
     * 广告单元ID无效
     */
    int STANDARD_INVALID_UNIT = 1002;

    /**
     * 服务器错误
     */
    int STANDARD_SERVER = 1000;

    /**
     * 内部错误
     */
    int STANDARD_INNER_ERROR = 1003;

    /**
     * 无合适广告
     */
    int STANDARD_NO_RESOURCE = 1004;

    /**
     * 不支持的方法
     */
    int STANDARD_INVALID_METHOD = 1102;

    /**
     * 网络异常
     */
    int STANDARD_NET = 1104;

    /**
     * 请求过于频繁
     */
    int STANDARD_TOO_OFTEN = 1100;

    /**
     * 未知错误
     */
    int STANDARD_UNKNOWN = 2000;

    /**
     * 标准广告错误码对应报错信息
     */
    String STANDARD_PARAM_MSG = "Parameter error.";

    /**
     * A new standard code needs both a message constant and a case in getErrorObjectByCode;
     * otherwise scripts receive the unknown-error message.
     */
    String STANDARD_INVALID_UNIT_MSG = "Invalid ad unit.";

    String STANDARD_SERVER_MSG = "Backend error.";

    String STANDARD_INNER_ERROR_MSG = "Internal error.";

    String STANDARD_NO_RESOURCE_MSG = "No suitable advertising.";

    String STANDARD_INVALID_METHOD_MSG = "Unsupported method.";

    String STANDARD_NET_MSG = "Network error.";

    String STANDARD_TOO_OFTEN_MSG = "Too frequently invoked.";

    String STANDARD_UNKNOWN_MSG = "Unknown error.";
}
