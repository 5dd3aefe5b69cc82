/*
 * Sends server requests through a server agent that is looked up once from the component
 * repository when the shared instance is built. Both invoke methods pass the request and callback
 * straight to that agent. If the lookup found no module, the agent stays null, and each call logs
 * an error and returns null instead of a task.
 */
package com.huawei.appgallery.taskfragment.util;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.TaskFragmentLog;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

public class ServerReqUtil {
    private static final String TAG = "ServerAgent";
    private static ServerReqUtil instance;
    private IServerAgent iServerAgent;

    /**
     * The lookup runs only here, so a missing module is detected once and is not retried by later
     * calls on the same instance.
     */
    public ServerReqUtil() {
        Module wishList = ComponentRepository.getRepository().lookup("ServerReqKit");
        if (wishList != null) {
            iServerAgent = wishList.create(IServerAgent.class);
        } else {
            TaskFragmentLog.LOG.e(TAG, "wishlist create failed");
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static ServerReqUtil getInstance() {
        if (null == instance) {
            instance = new ServerReqUtil();
        }
        return instance;
    }

    /**
     * Callers must handle a null ServerTask when no agent exists.
     */
    public ServerTask invokeServer(BaseRequestBean request, IServerCallBack callback) {
        if (iServerAgent != null) {
            return iServerAgent.invokeServer(request, callback);
        } else {
            TaskFragmentLog.LOG.e(TAG, "invokeServer(request, callback) iServerAgent == null");
            return null;
        }
    }

    public ServerTask invokeServerForList(BaseRequestBean request, IServerCallBack callback) {
        if (iServerAgent != null) {
            return iServerAgent.invokeServerForList(request, callback);
        } else {
            TaskFragmentLog.LOG.e(TAG, "invokeServerForList(request, callback) iServerAgent == null");
            return null;
        }
    }
}
