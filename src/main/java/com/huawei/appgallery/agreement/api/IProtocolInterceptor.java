package com.huawei.appgallery.agreement.api;

/** Told whether the protocol dialog may show: flag 1 means the host intercepted it (no dialog). */
public interface IProtocolInterceptor {
    void afterIntercept(int flag, int signingEntity);
}
