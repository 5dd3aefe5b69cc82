/*
 * One protocol step, run by calling execute.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice;

/**
 * protocol task
 *
 */
public interface IProtocolTask {
    void execute();
}
