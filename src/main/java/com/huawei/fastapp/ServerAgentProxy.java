/*
 * A lazily created singleton that looks up the ServerReqKit module once and creates an
 * IServerAgent from it. Every method forwards to that agent. If the lookup failed, each method
 * logs an error and returns a fallback instead: an empty ResponseBean, null or false. The agent is
 * made only once per instance, so a failed lookup stays failed for the singleton's lifetime.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

public class ServerAgentProxy {
    public static final String TAG = "ServerAgent";
    /**
     * Set once, under the class lock, by getInstance.
     */
    public static ServerAgentProxy INSTANCE;
    public IServerAgent serverAgent;

    public ServerAgentProxy() {
        // If the lookup returns null, serverAgent stays null, and every later call takes its
        // fallback path.
        Module lookup = ComponentRepository.getRepository().lookup("ServerReqKit");
        if (lookup != null) {
            this.serverAgent = lookup.create(IServerAgent.class);
        } else {
            Logger6.error(TAG, "wishlist create failed");
        }
    }

    /**
     * The class lock is held, so concurrent first calls still build only one instance.
     */
    public static synchronized ServerAgentProxy getInstance() {
        ServerAgentProxy serverAgentProxy;
        synchronized (ServerAgentProxy.class) {
            if (INSTANCE == null) {
                INSTANCE = new ServerAgentProxy();
            }
            serverAgentProxy = INSTANCE;
        }
        return serverAgentProxy;
    }

    public ResponseBean invokeServer2(BaseRequestBean baseRequestBean) {
        IServerAgent iServerAgent = this.serverAgent;
        if (iServerAgent != null) {
            // The call is synchronous. When there is no agent, the result is a new empty
            // ResponseBean, never null.
            return iServerAgent.invokeServer(baseRequestBean);
        }
        Logger6.error(TAG, "invokeServer(request) iServerAgent == null");
        return new ResponseBean();
    }

    public ServerTask invokeServerWithCallback(BaseRequestBean baseRequestBean, IServerCallBack iServerCallBack) {
        IServerAgent iServerAgent = this.serverAgent;
        // instanceof is false for null, so this works as the null check.
        if (iServerAgent instanceof IServerAgent) {
            return iServerAgent.invokeServer(baseRequestBean, iServerCallBack);
        }
        Logger6.error(TAG, "invokeServer(request, callback) iServerAgent == null");
        // Callers must handle a null task when there is no agent.
        return null;
    }

    public void clearCache() {
        IServerAgent iServerAgent = this.serverAgent;
        if (iServerAgent instanceof IServerAgent) {
            // When there is no agent, nothing is cleared; only the error is logged.
            iServerAgent.clearCache();
        } else {
            Logger6.error(TAG, "clearCache iServerAgent == null");
        }
    }

    public boolean callFrontReqSync(int i) {
        IServerAgent iServerAgent = this.serverAgent;
        if (iServerAgent instanceof IServerAgent) {
            // Reports false when there is no agent.
            return iServerAgent.callFrontReqSync(i);
        }
        Logger6.error(TAG, "callFrontReqSync iServerAgent == null");
        return false;
    }

    public boolean isTaskRunning(AsyncTask asyncTask) {
        IServerAgent iServerAgent = this.serverAgent;
        if (iServerAgent instanceof IServerAgent) {
            // False when there is no agent, whatever state the task is in.
            return iServerAgent.isTaskRunning(asyncTask);
        }
        Logger6.error(TAG, "isTaskRunning iServerAgent == null");
        return false;
    }

    public ServerTask invokeServerForList2(BaseRequestBean baseRequestBean, IServerCallBack iServerCallBack) {
        IServerAgent iServerAgent = this.serverAgent;
        if (iServerAgent instanceof IServerAgent) {
            // Forwards to the list variant; returns null when there is no agent.
            return iServerAgent.invokeServerForList(baseRequestBean, iServerCallBack);
        }
        Logger6.error(TAG, "invokeServerForList(request, callback) iServerAgent == null");
        return null;
    }
}
