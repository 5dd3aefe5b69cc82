/*
 * Declares one constant flag, set to true, for the push server environment.
 */
package com.huawei.fastapp.api.module.hwpush;

/**
 * RPK服务器环境关联的推送服务器环境接口
 */
public interface ServerType {
    boolean IS_PRODUCT = true;
}
