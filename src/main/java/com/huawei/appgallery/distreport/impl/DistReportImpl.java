/*
 * Concrete report that keeps the Builder it was created from. On report() it chooses by the
 * builder's type, sending a daily active request straight away or an operation request from a
 * background task.
 */
package com.huawei.appgallery.distreport.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.distreport.api.DistReportApi;
import com.huawei.appgallery.distreport.impl.daily.DailyActiveReportReqBean;
import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.RunnableTask;

public class DistReportImpl extends DistReportApi
{
  private final DistReportApi.Builder builder;

  public DistReportImpl(DistReportApi.Builder builder)
  {
    this.builder = builder;
  }

  /**
   * 日活上报
   */
  private static void dailyReport(@NonNull DistReportApi.Builder builder)
  {
    // Trace, caller package and service type come from the builder; the bean fills its version and
    // channel fields itself.
    DailyActiveReportReqBean req = new DailyActiveReportReqBean(builder.getTrace());
    req.setCallerPkg_(builder.getCallerPkg());
    req.setServiceType_(builder.getServiceType());
    ServerAgent.invokeServer(req, builder.getServerCallBack());
  }

  /**
   * 上报运营事件
   */
  private static void operReport(@NonNull DistReportApi.Builder builder)
  {
    // The operation request is built and sent on AsyncTasks, so report() returns before the
    // request exists and the builder is read later on that thread.
    AsyncTasks.INSTANCE.execute(new RunnableTask()
    {
      @Override
      public void run()
      {
        OperReportRequest request = OperReportRequest.newInstance(builder.getOper(), builder.getUri(), builder.getServiceType());
        request.setShareChannel_(builder.getShareChannel());
        request.setExtend(builder.getExtend());
        ServerAgent.invokeServer(request, builder.getServerCallBack());
      }
    });
  }

  @Override
  public void report()
  {
    if (builder == null)
    {
      return;
    }
    switch (builder.getType())
    {
      case TYPE_DAILY_REPORT:
        dailyReport(builder);
        break;
      case TYPE_OPER_REPORT:
        operReport(builder);
        break;
      // Any other type, including the unset value 0, is ignored without logging.
      default:
        break;
    }
  }
}
