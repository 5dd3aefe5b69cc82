package com.huawei.quickgame.quickmodule.api.module.ad;

import android.app.Activity;

/**
 * Registered through AdEntranceCallManager.setAdEntrance and read back with getAdEntrance.
 */
public interface IAdEntranceCall {

    /**
     * 预估奖励气泡点击回调
     *
     * @param activity 当前页面
     * @param awardEvent 奖励事件
     * @param manual 是否点击打开的气泡
     * @param iAdCallBack 结果回调
     */
    void showAwardDialog(Activity activity, String awardEvent, boolean manual, IAdCallBack iAdCallBack);
}
