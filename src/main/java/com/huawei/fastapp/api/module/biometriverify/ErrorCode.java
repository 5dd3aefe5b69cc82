/*
 * Integer result codes for the biometric verification module; LiveDetectUtil maps the liveness
 * SDK's result codes onto INIT_FAILED, VERIFY_TIMEOUT and VERIFY_FAILED.
 */
package com.huawei.fastapp.api.module.biometriverify;

/**
 * Codes in the 200s and 1000s never collide with Activity.RESULT_OK (-1), which signals success.
 */
public interface ErrorCode {
    /**
     * 拒绝权限
     */
    int PERMISSION_DENIED = 201;

    /**
     * 频繁操作
     */
    int FREQUENT_OPERATION = 205;

    /**
     * 不支持的国家
     */
    int UNSUPPORTED_COUNTRY = 220;

    /**
     * 无权限使用
     */
    int NO_PERMISSION_TO_USE = 1001;

    /**
     * 用户取消
     */
    int USER_CANCELLED = 1002;

    /**
     * 相机打开失败
     */
    int CAMERA_OPEN_FAILED = 1003;

    /**
     * 工具初始化失败
     */
    int INIT_FAILED = 1004;

    /**
     * 人脸识别失败
     */
    int VERIFY_FAILED = 1005;

    /**
     * 人脸识别超时
     */
    int VERIFY_TIMEOUT = 1006;
}
