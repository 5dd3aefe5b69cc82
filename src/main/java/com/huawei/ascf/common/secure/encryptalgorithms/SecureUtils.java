package com.huawei.ascf.common.secure.encryptalgorithms;

/**
 * 加解密用到的工具类
 */
public class SecureUtils {
}
