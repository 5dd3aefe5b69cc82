// Stand-in for the UBC statistics SDK's factory of host services (outside code).
package com.baidu.ubc.inter;

import com.baidu.ubc.IUBCABTest;
import com.baidu.ubc.IUBCContext;
import com.baidu.ubc.IUBCUploader;

public interface IUBCServiceFactory {
    IAppConfigService getAppConfigService();

    IExternalService getExternalService();

    IIPCService getIPCService();

    IUBCABTest getUBCABTestService();

    IUBCContext getUBCContextService();

    IUBCUploader getUBCUploaderService();

    IUBCLogIdSpService getLogIdSpService();
}
