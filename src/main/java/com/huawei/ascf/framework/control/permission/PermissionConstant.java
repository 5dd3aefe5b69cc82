package com.huawei.ascf.framework.control.permission;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 权限常量
 */
@KeepNotProguard
public class PermissionConstant {
    /**
     * 权限存储键
     */
    public static final String PERMISSION_STORAGE_KEY = "PERMISSION_STORAGE_KEY";

    /**
     * 麦克风权限
     */
    public static final String PERMISSION_MICROPHONE = "ohos.permission.MICROPHONE";

    /**
     * 相机权限
     */
    public static final String PERMISSION_CODE_CAMERA = "ohos.permission.CAMERA";

    /**
     * 成功返回code
     */
    public static final String SUCCESS_RTN_CODE = "0";

    /**
     * 过期时间，12小时
     */
    public static final long EXPIRED_TIME = 12 * 60 * 60 * 1000;
}
