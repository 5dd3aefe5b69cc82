/*
 * Reports an award request's outcome: a result string on success, or a code and message on
 * failure.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public interface IAdCallBack {

    void onSuccess(String rewardResult);

    void onFail(int code, String message);

}
