/*
 * Exposes MAX_VALUE, equal to Integer.MAX_VALUE, marked by annotation for library-internal use.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LimitConstants {
    public static final int MAX_VALUE = 2147483647;
}
