package com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl;

/**
 * protocol status.
 */
public interface Status {
    // need sign
    int UNSIGN = 0;
    // has signed
    int SIGNED = 1;
    // need sign again
    int UPGRADE = 2;
}
