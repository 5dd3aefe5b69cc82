package com.huawei.appgallery.agreementimpl.impl.service;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * All calls arrive on the main thread, at most one per ProtocolQueryTask execute; none arrives
 * when the service is stopped.
 */
public interface QueryTaskCallback {
    /**
     * 静默查询失败
     */
    void onError();

    /**
     * 静默查询成功且需要升级
     *
     * @param agreementSignFlags 用户协议已签署且无需升级时为1，否则为0
     * @param signUpgradeList 升级的协议列表
     */
    void onUpgrade(int agreementSignFlags, @NonNull List<Integer> signUpgradeList);

    /**
     * 静默查询存在未签署的协议
     *
     * @param agreementSignFlags 用户协议已签署且无需升级时为1，否则为0
     */
    void onNotSigned(int agreementSignFlags);

    /**
     * 静默查询已全部签署
     *
     * @param needSaveSignTime 是否需要保存签署时间
     */
    void onSigned(boolean needSaveSignTime);
}
