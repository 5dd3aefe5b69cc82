/*
 * Callbacks for recording an agree or disagree decision locally.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

public interface ILocalAgreementHistory {

    /**
     * 同意
     */
    void onAgree();

    /**
     * 不同意
     */
    void onDisagree();
}
