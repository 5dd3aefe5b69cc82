package com.huawei.appgallery.agreementimpl.impl.protocol;

/**
 * 协议展示结果回调
 */
public interface IProtocolResult {

    /**
     * 同意协议回调
     */
    void onResultAgree();

    /**
     * 拒绝协议回调
     */
    void onResultReject();
}
