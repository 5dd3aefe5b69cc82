/*
 * Base LoginHandler whose error callback reports the error code and reason to HwIdEvent, tagged
 * with the login method name each subclass gives in getLoginMethod.
 */
package com.huawei.appmarket.support.account.login;

import com.huawei.appmarket.support.operation.event.HwIdEvent;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public abstract class BaseLoginHandler implements LoginHandler {
    @Override
    public void onError(ErrorStatus errorStatus) {
        HwIdEvent.reportResult(errorStatus.getErrorCode(), errorStatus.getErrorReason(), getLoginMethod());
    }

    protected abstract String getLoginMethod();
}
