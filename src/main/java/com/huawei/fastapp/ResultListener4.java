package com.huawei.fastapp;

/**
 *  interface of  ResultListener4
 *
 */
public interface ResultListener4 {
    /**
     * when result comes
     *
     * @param code error code
     * @param result result string
     * @param picId picId
     */
    void onResult(final int code, final String result, final int picId);
}
