/*
 * Integer result codes: zero for success, other values name failure kinds.
 */
package com.huawei.fastapp;

public interface ResultCodes4 {
    int SUCCESS = 0;
    int FAILURE = 1;
    int INVALID_PARAMETER = 2;
    int SYSTEM_ERROR = 3;
}
