/*
 * Shared names for the UBC layer: the default and UBC business names, an open API host, the SDK
 * version string, a flow-handle key and a storage-name prefix.
 */
package com.baidu.ubc.impl;

public class DependConstants {
    /**
     * 默认的biz名字
     */
    public static final String DEFAULT_BIZ_NAME = "default";

    /**
     * ubc对应的bizName
     */
    public static final String UBC_BIZ_NAME = "ubc";

    public static final String TCBOX_OPEN_HOST_VALUE = "https://open.vendor.example/openapi";

    public static final String UBC_SDK_VERSION = "2.1.8.3";

    public static final String KEY_FLOW_HANDLE = "ubc_key_flow_handle";

    public static final String UBC_STORAGE_PREFIX = "out_";
}
