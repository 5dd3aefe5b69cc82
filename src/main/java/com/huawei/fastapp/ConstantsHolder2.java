/*
 * Final class with no declared members; only the implicit constructor exists.
 */
package com.huawei.fastapp;

public final class ConstantsHolder2 {
}
