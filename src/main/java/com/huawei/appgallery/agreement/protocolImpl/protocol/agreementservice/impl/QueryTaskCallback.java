/*
 * Outcomes of ProtocolQueryTask; onUpgrade receives the sorted types needing re-signing.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl;

import java.util.List;

/**
 * query task callback
 *
 */
public interface QueryTaskCallback {
    void onError();

    void onSigned();

    void onNotSigned();

    void onUpgrade(List<Integer> ids);
}
