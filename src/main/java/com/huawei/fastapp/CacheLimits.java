/*
 * Holds two cache sizes in bytes, 20 MiB and 100 MiB, and a nested group of integer result codes:
 * zero for RESULT_OK and -1 through -8 for the error codes.
 */
package com.huawei.fastapp;

/**
 * 缓存参数.
 */
public interface CacheLimits {
    /**
     * 小空间，20M.
     */
    int CACHE_SIZE_SMALL = 20 * 1024 * 1024;

    /**
     * 大空间，100M.
     */
    int CACHE_SIZE_LARGE = 100 * 1024 * 1024;

    /**
     * 结果码.
     */
    public interface ResultCodes {
        int RESULT_OK = 0;

        int RESULT_ERROR_1 = -1;

        int RESULT_ERROR_2 = -2;

        int RESULT_ERROR_3 = -3;

        int RESULT_ERROR_4 = -4;

        int RESULT_ERROR_5 = -5;

        int RESULT_ERROR_6 = -6;

        int RESULT_ERROR_7 = -7;

        int RESULT_ERROR_8 = -8;
    }
}
