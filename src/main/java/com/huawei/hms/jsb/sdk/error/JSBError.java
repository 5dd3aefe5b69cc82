package com.huawei.hms.jsb.sdk.error;

import android.util.Pair;

/**
 * JSB错误码定义
 */
public class JSBError {
    /**
     * 执行成功返回码
     */
    public static final int SUCCESS = 0;

    /**
     * 执行结果Message
     */
    public static final String SUCCESS_RESULT = "success";

    /**
     * jsb framework未初始化
     */
    public static final Pair<Integer, String> INVOKE_FRAMEWORK_INIT_ERROR =
        new Pair<>(700000, "JSB framework is not init");

    /**
     * 远程调用失败
     */
    public static final Pair<Integer, String> INVOKE_REMOTE_ERROR =
        new Pair<>(700001, "invoke remote error");

    /**
     * 远程api不存在
     */
    public static final Pair<Integer, String> INVOKE_REMOTE_API_NOT_FOUND =
        new Pair<>(700002, "remote api not found");

    /**
     * JSB framework无对应容器工程
     */
    public static final Pair<Integer, String> JSB_KIT_NOT_EXIST =
        new Pair<>(700003, "JSB kit does not exist.");

    /**
     * 容器工程升级失败
     */
    public static final Pair<Integer, String> JSB_KIT_UPGRADE_FAILED =
        new Pair<>(700004, "JSB kit upgrade failed.");

    /**
     * 容器工程需要升级
     */
    public static final Pair<Integer, String> JSB_KIT_NEED_UPGRADE =
        new Pair<>(700005, "JSB kit needs to upgrade.");

    /**
     * 容器工程升级已取消
     */
    public static final Pair<Integer, String> JSB_KIT_UPGRADE_CANCELED =
        new Pair<>(700006, "JSB kit upgrade canceled.");

    /**
     * 查询容器工程详情失败
     */
    public static final Pair<Integer, String> QUERY_JSB_KIT_INFO_FAILED =
        new Pair<>(700007, "Query jsb kit info failed.");

    /**
     * HMS under initial
     */
    public static final Pair<Integer, String> HMS_NOT_INIT_READY =
        new Pair<>(700008, "HMS is not ready, please wait for a while.");

    /**
     * JSB framework重新初始化失败
     */
    public static final Pair<Integer, String> JSB_FRAMEWORK_REINIT_FAILED =
        new Pair<>(700009, "JSB framework reInit failed.");

    /**
     * JSB pending task执行失败
     */
    public static final Pair<Integer, String> JSB_REPLAY_TASKS_FAILED =
        new Pair<>(700010, "JSB replay tasks failed.");

    /**
     * HMS is under updating
     */
    public static final Pair<Integer, String> HMS_IS_UPDATING =
        new Pair<>(700011, "HMSCore is updating.");

    /**
     * frameUrl未设置
     */
    public static final Pair<Integer, String> FRAMEURL_NOT_SET =
        new Pair<>(700012, "The frameUrl has not set.");

    /**
     * frameUrl不是https协议
     */
    public static final Pair<Integer, String> FRAMEURL_IS_INSECURE =
        new Pair<>(700013, "The frameUrl is insecure, not in https scheme.");

    /**
     * HMSCore可用
     */
    public static final Pair<Integer, String> HMS_IS_AVAILABLE =
        new Pair<>(907135600, "HMSCore is available.");

    /**
     * context为空
     */
    public static final Pair<Integer, String> CONTEXT_IS_NULL =
        new Pair<>(907135601, "The context is null.");

    /**
     * context不是activity
     */
    public static final Pair<Integer, String> CONTEXT_IS_NOT_ACTIVITY =
        new Pair<>(907135602, "The context is not an activity.");

    /**
     * 前台页面返回结果不标准
     */
    public static final Pair<Integer, String> FOREGROUND_RESULT_NOT_STANDARD =
        new Pair<>(907135603, "The result of foreground is not standard");
}
