/*
 * Groups the first and second permission page beans into one object. The fields are public and the
 * accessors only read or replace them, so either page is null until it is set.
 */
package com.huawei.appgallery.agreement.api.bean;

/**
 * Agreement permission string class
 *
 */
public class AgreementPermissionStringBean {
    public AgreementPermissionFirstStringBean firstStringBean;
    public AgreementPermissionSecondStringBean secondStringBean;

    public AgreementPermissionFirstStringBean getFirstStringBean() {
        return firstStringBean;
    }

    public AgreementPermissionSecondStringBean getSecondStringBean() {
        return secondStringBean;
    }

    public void setFirstStringBean(AgreementPermissionFirstStringBean firstStringBean) {
        this.firstStringBean = firstStringBean;
    }

    public void setSecondStringBean(AgreementPermissionSecondStringBean secondStringBean) {
        this.secondStringBean = secondStringBean;
    }
}
