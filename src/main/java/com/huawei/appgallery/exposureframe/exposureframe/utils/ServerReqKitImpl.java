/*
 * Wraps the ServerReqKit module's IServerAgent in a lazily created singleton, so exposure requests
 * are sent through one shared agent.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

public class ServerReqKitImpl
{
  private static final String TAG = "ServerAgent";
  private static ServerReqKitImpl instance;
  private IServerAgent iServerAgent;
  
  /**
   * The lookup runs once per instance; if the module is absent, iServerAgent stays null and every
   * later call only logs an error.
   */
  public ServerReqKitImpl()
  {
    Module module = ComponentRepository.getRepository().lookup("ServerReqKit");
    if (module != null) {
      iServerAgent = module.create(IServerAgent.class);
    } else {
      ExposureFrameLog.LOG.e("ServerAgent", "wishlist create failed");
    }
  }
  
  /**
   * Synchronized, so concurrent first calls create at most one instance.
   */
  public static synchronized ServerReqKitImpl getInstance()
  {
    if (instance == null) {
      instance = new ServerReqKitImpl();
    }
    return instance;
  }
  
  /**
   * Returns the agent's ServerTask, or null with no callback invoked when the agent was never
   * created, so callers must handle a null result.
   */
  public ServerTask invokeServer(BaseRequestBean request, IServerCallBack callBack)
  {
    if (iServerAgent != null) {
      return iServerAgent.invokeServer(request, callBack);
    }
    ExposureFrameLog.LOG.e("ServerAgent", "invokeServer(request, callback) iServerAgent == null");
    return null;
  }
}
