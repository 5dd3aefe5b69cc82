/*
 * Declares an empty public class with no fields or methods beyond the implicit no-argument
 * constructor.
 */
package com.huawei.ascf.common.hmacsha256;

public class CommCryptUtil {
}
