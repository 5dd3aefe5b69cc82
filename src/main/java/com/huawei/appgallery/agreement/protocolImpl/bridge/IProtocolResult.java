/*
 * Receives the user's choice from a protocol prompt: agree or reject.
 */
package com.huawei.appgallery.agreement.protocolImpl.bridge;

public interface IProtocolResult {
    void onResultAgree();

    void onResultReject();
}
