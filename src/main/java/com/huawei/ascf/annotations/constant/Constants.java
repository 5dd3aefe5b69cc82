/*
 * Empty marker interface; it declares no constants in the code shown.
 */
package com.huawei.ascf.annotations.constant;

public interface Constants {
}
