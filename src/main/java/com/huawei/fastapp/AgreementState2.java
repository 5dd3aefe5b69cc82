/*
 * Carries two mutable flags, agree and dynamic, fixed at construction and readable or replaceable
 * either through the public fields or the accessor pairs; no check links the two.
 */
package com.huawei.fastapp;

/**
 * start agreement state
 */
public class AgreementState2 {
    public boolean agree;
    public boolean dynamic;

    /**
     * AgreementState constructor
     * @param isAgree 是否同意
     * @param isDynamic 是否弹出授权页面
     */
    public AgreementState2(boolean isAgree, boolean isDynamic) {
        agree = isAgree;
        dynamic = isDynamic;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
