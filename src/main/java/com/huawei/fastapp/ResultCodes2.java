/*
 * Two integer result codes, 100001 and 100002.
 */
package com.huawei.fastapp;

public class ResultCodes2 {
    public static final int CODE_FIRST = 100001;

    public static final int CODE_SECOND = 100002;
}
