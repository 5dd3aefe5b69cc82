package com.huawei.quickcard.cardmanager;

/**
 * 是否允许网络访问接口。
 */
@Deprecated
public interface INetworkAccessProvider {

    /**
     * @return true表示允许网络访问，false表示不允许网络访问。
     */
    boolean isNetworkAccessEnable();
}
