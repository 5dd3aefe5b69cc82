package com.huawei.appgallery.foundation.store;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.ServerAgentProxy;

/**
 * Entry point for server requests.<br>
 */
public class ServerAgent {
    /**
     * invokeServer<br>
     * @param request BaseRequestBean
     * @return ResponseBean
     */
    public static ResponseBean invokeServer(BaseRequestBean request) {
        // Every method here forwards to the shared ServerAgentProxy instance or to
        // ServerReqRegister, so this class holds no state of its own.
        return ServerAgentProxy.getInstance().invokeServer2(request);
    }

    /**
     * Set the callback object to connect to the server.<br>
     * @param requestBean  BaseRequestBean
     * @param callBack IServerCallBack
     * @return ServerTask
     */
    public static ServerTask invokeServer(BaseRequestBean requestBean, IServerCallBack callBack) {
        return ServerAgentProxy.getInstance().invokeServerWithCallback(requestBean, callBack);
    }

    /**
     * List-page variant of the callback request. The proxy decides how it differs from
     * invokeServer with a callback.
     */
    public static ServerTask invokeServerForList(BaseRequestBean request, IServerCallBack callBack) {
        return ServerAgentProxy.getInstance().invokeServerForList2(request, callBack);
    }

    /**
     *  Check whether the task is not running.<br>
     * @param asyncTask AsyncTask
     * @return true if the task is not running
     */
    public static boolean isTaskNotRunning(AsyncTask asyncTask) {
       return !ServerAgentProxy.getInstance().isTaskRunning(asyncTask);
    }

    /**
     * register Response.<br>
     * @param method  String
     * @param classType Class
     */
    public static  void  registerResponse(String method, Class<?> classType) {
        // createResponseBean later resolves the method name registered here, so register it before
        // the first response of that method is created.
        ServerReqRegister.registerResponse(method, classType);
    }

    /**
     * create Response Bean.<br>
     * @param method String
     * @return  ResponseBean
     */
    public static ResponseBean createResponseBean(String method) throws InstantiationException,
            IllegalAccessException {
        // The checked exceptions come from creating the registered class reflectively; a caller
        // must handle both.
        return ServerReqRegister.createResponseBean(method);
    }

    public static boolean callFrontReqSync(int methodId) {
       return ServerAgentProxy.getInstance().callFrontReqSync(methodId);
    }

    public static void clearCache () {
        ServerAgentProxy.getInstance().clearCache();
    }


}
