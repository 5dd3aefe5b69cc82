/*
 * Single-method callback that receives one int result code.
 */
package com.huawei.hms.maps.adv.model.navi.listener;

public interface IOnAddLaneGuideListener {
    void onResult(int result);
}
