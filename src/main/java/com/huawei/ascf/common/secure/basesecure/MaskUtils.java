/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.ascf.common.secure.basesecure;

public class MaskUtils {
}
