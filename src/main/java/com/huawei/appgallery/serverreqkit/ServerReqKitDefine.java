package com.huawei.appgallery.serverreqkit;

import com.huawei.appgallery.serverreqkit.impl.support.ServerReportHandler;
import com.huawei.appmarket.support.operation.OperationDataHandlerFactory;
import com.huawei.hmf.services.ModuleDefine;

public class ServerReqKitDefine extends ModuleDefine
{
    @ Override
    public void initialize()
    {
        // Called on module initialize. It makes ServerReportHandler known to
        // OperationDataHandlerFactory.
        OperationDataHandlerFactory.registerHandler(ServerReportHandler.class);
    }

}
