/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.ascf.common.secure.encryptalgorithms;

public class FileSha256 {
}
