package com.huawei.appmarket.support.operation.event;

import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appmarket.support.operation.OperationApi;
import com.huawei.appmarket.support.operation.OperationDataHandlerFactory;

/**
 * Operation event for a failed HUAWEI ID call (login or cloud request): its error code, reason and
 * the method that failed. Reported like the store's request failures (ServerReportHandler), under
 * the next operation event id (suffix "001", inferred: the store failure takes "000").
 */
public class HwIdEvent extends OperationEventBase {
    private static final String CODE_SUFFIX_HWID = "001";

    /**
     * The event registers itself on first use: no module defines it the way ServerReqKitDefine
     * defines the store's request failures.
     */
    public static void reportResult(int errorCode, String errorReason, String method) {
        OperationDataHandlerFactory.registerHandler(HwIdEvent.class);
        OperationApi.reportEvent(OperationDataHandlerFactory.getHandler(HwIdEvent.class), String.valueOf(errorCode),
            errorReason, method);
    }

    @Override
    protected String[] fieldList() {
        return new String[] {"error_code", "error_desc", "method"};
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + CODE_SUFFIX_HWID;
    }
}
