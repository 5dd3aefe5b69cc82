package com.huawei.appgallery.agreement.protocolImpl.protocol.observer;

// 协议类型改变的观察者接口
public interface ProtocolDialogObserver {
    // 协议类型改变事件入口
    void onDialogResult(int dialogType, boolean isDisagreeCase);
}
