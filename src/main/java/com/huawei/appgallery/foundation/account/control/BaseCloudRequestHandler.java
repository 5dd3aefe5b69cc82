/*
 * Abstract base for cloud account request callbacks that reports any error passed to onError
 * through HwIdEvent, tagged with an interface name each subclass supplies.
 */
package com.huawei.appgallery.foundation.account.control;

import com.huawei.appmarket.support.operation.event.HwIdEvent;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * 操作云空间统一的错误打点
 */
public abstract class BaseCloudRequestHandler implements CloudRequestHandler {

    /**
     * 返回当前请求interface名称--自己定义
     * @return 接口名称
     */
    protected abstract String getCurrentInterfaceName();

    @Override
    public void onError(ErrorStatus errorStatus) {
        // Code and reason are forwarded unchanged with the subclass's interface name, so
        // getCurrentInterfaceName must identify the request for reports to be told apart.
        HwIdEvent.reportResult(errorStatus.getErrorCode(), errorStatus.getErrorReason(), getCurrentInterfaceName());
    }

}
