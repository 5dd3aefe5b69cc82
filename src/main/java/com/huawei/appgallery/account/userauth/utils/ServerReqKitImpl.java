/*
 * Gives the account code one process-wide entry to the server request agent, found through the
 * component repository and cached in a volatile field. Both invokeServer overloads share
 * getServerAgent and differ only in how a missing agent shows: a new ResponseBean is returned, or
 * the callback is never called.
 */
package com.huawei.appgallery.account.userauth.utils;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

/**
 * The account kit's way to the store server: the ServerReqKit module's agent, looked up on first
 * use. Without the module a synchronous call answers an empty ResponseBean and an asynchronous one
 * is dropped.
 */
public final class ServerReqKitImpl {
    private static final String TAG = "ServerReqKitImpl";

    private static final ServerReqKitImpl INSTANCE = new ServerReqKitImpl();

    private volatile IServerAgent serverAgent;

    private ServerReqKitImpl() {
    }

    public static ServerReqKitImpl getInstance() {
        return INSTANCE;
    }

    private IServerAgent getServerAgent() {
        // Only a found agent is cached: while the module is missing, the lookup runs again on
        // every call, so a module that registers later is still picked up.
        if (serverAgent == null) {
            Module module = ComponentRepository.getRepository().lookup("ServerReqKit");
            if (module != null) {
                serverAgent = module.create(IServerAgent.class);
            }
        }
        return serverAgent;
    }

    public ResponseBean invokeServer(BaseRequestBean request) {
        IServerAgent agent = getServerAgent();
        if (agent == null) {
            AccountServiceLog.LOG.e(TAG, "ServerReqKit module is missing");
            return new ResponseBean();
        }
        return agent.invokeServer(request);
    }

    public void invokeServer(BaseRequestBean request, IServerCallBack callBack) {
        IServerAgent agent = getServerAgent();
        if (agent == null) {
            AccountServiceLog.LOG.e(TAG, "ServerReqKit module is missing");
            return;
        }
        agent.invokeServer(request, callBack);
    }
}
