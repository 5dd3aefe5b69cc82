/*
 * Holds an account outcome as a result code from the AccountObserver constants and an optional
 * reason code.
 */
package com.huawei.appgallery.foundation.account.bean;

/**
 * 账号的业务结果，包括登录成功、失败、登出成功、失败等结果
 */
public class AccountResultBean {
    /**
     * 存储账号操作结果类型值。<br>
     * 登录成功、登录失败、登出成功或失败操作结果对应的数值，具体参数值见{@link AccountObserver}。<br>
     */
    public int resultCode;

    /**
     * 存储此次登录账号的业务结果的自定义单个详细的原因结果数据.<br>
     * 成功的情况下默认0，具体需要单个业务自定义<br>
     * 失败的情况下，reasonCode取值为{@link AccountObserver.LoginReason}
     */
    public int reasonCode;

    /**
     * Leaves reasonCode at the int default 0, the value used for success.
     */
    public AccountResultBean(int resultCode) {
        this.resultCode = resultCode;
    }

    public AccountResultBean(int resultCode, int reasonCode) {
        this.resultCode = resultCode;
        this.reasonCode = reasonCode;
    }

    @Override
    public String toString() {
        return "AccountResultBean{" + "resultCode=" + resultCode + ", reasonCode=" + reasonCode + '}';
    }
}
