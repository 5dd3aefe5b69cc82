/*
 * Module provider whose initialization registers ServerReportHandler with
 * OperationDataHandlerFactory.
 */
package com.huawei.appgallery.serverreqkit;

import com.huawei.appgallery.serverreqkit.impl.support.ServerReportHandler;
import com.huawei.appmarket.support.operation.OperationDataHandlerFactory;
import com.huawei.hmf.services.ModuleProvider;

public class ServerReqKitDefine extends ModuleProvider
{
    @ Override
    public void initialize()
    {
        OperationDataHandlerFactory.registerHandler(ServerReportHandler.class);
    }

}
