/*
 * Wraps an int size set at construction and never changed afterwards.
 */
package com.huawei.appgallery.agreement.api.bean;

public class AgreementReqBean {
    private int size;

    public AgreementReqBean(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
