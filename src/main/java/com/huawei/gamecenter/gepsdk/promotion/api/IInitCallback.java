/*
 * Callback that reports whether ImPromotionClient.init succeeded.
 */
package com.huawei.gamecenter.gepsdk.promotion.api;

public interface IInitCallback {
    void onSuccess();

    void onFail(int resultCode, String msg);
}
