package com.huawei.ascf.components.nativead;

/**
 * NativeConstant
 */
public class NativeConstant {
}
