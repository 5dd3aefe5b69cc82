/*
 * A factory registered through the service annotation that supplies none of the seven UBC services
 * it declares: every getter returns null. Callers that get their app config, external, IPC, A/B
 * test, context, uploader or log-id storage service from this factory receive no object and must
 * handle null themselves.
 */
package com.baidu.ubc.impl;

import com.baidu.pyramid.annotation.Service;
import com.baidu.ubc.IUBCABTest;
import com.baidu.ubc.IUBCContext;
import com.baidu.ubc.IUBCUploader;
import com.baidu.ubc.inter.IAppConfigService;
import com.baidu.ubc.inter.IExternalService;
import com.baidu.ubc.inter.IIPCService;
import com.baidu.ubc.inter.IUBCLogIdSpService;
import com.baidu.ubc.inter.IUBCServiceFactory;

@Service
public class DefaultUBCFactory implements IUBCServiceFactory {

    @Override
    public IAppConfigService getAppConfigService() {
        return null;
    }

    @Override
    public IExternalService getExternalService() {
        return null;
    }

    @Override
    public IIPCService getIPCService() {
        return null;
    }

    @Override
    public IUBCABTest getUBCABTestService() {
        // Null is returned here, not an instance of the default A/B test class.
        return null;
    }

    @Override
    public IUBCContext getUBCContextService() {
        return null;
    }

    @Override
    public IUBCUploader getUBCUploaderService() {
        return null;
    }

    @Override
    public IUBCLogIdSpService getLogIdSpService() {
        return null;
    }
}
