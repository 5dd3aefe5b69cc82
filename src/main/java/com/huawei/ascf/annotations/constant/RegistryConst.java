/*
 * Empty marker interface; it declares no registry constants in the code shown.
 */
package com.huawei.ascf.annotations.constant;

public interface RegistryConst {
}
