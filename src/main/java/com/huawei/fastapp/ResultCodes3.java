/*
 * Holds two integer result codes: SUCCESS is 0 and FAILURE is 1.
 */
package com.huawei.fastapp;

public class ResultCodes3 {
    public static final int SUCCESS = 0;

    public ResultCodes3() {

    }
    public static final int FAILURE = 1;
}
