/*
 * Entry point for two kinds of server reports. Callers fill a Builder, then build() yields a
 * DistReportImpl whose report() dispatches on the builder's type, or buildAndReport() does both
 * steps at once. The static methods forward to the single DailyActiveReportContext. Through them a
 * daily report can be cached and sent later with reportCached, and the first-activation flag is
 * claimed once through isFirstActive until resetActive clears it.
 */
package com.huawei.appgallery.distreport.api;

import com.huawei.appgallery.distreport.impl.DistReportImpl;
import com.huawei.appgallery.distreport.impl.daily.DailyActiveReportContext;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

public abstract class DistReportApi
{
  /**
   * Type value that sends the report down the daily active path in DistReportImpl.report.
   */
  public static final int TYPE_DAILY_REPORT = 1;

  /**
   * Type value for operation reports, which read oper, uri, share channel and extend from the
   * builder.
   */
  public static final int TYPE_OPER_REPORT = 2;

  /**
   * These static methods lock on the DistReportApi class and then on the context instance, whose
   * own methods are synchronized too.
   */
  public static synchronized void cacheReportInfo(DistReportApi distrp)
  {
    DailyActiveReportContext.getInstance().cacheReportInfo(distrp);
  }

  public static synchronized boolean isFirstActive(String context)
  {
    return DailyActiveReportContext.getInstance().isFirstActive(context);
  }

  public static synchronized void reportCached()
  {
    DailyActiveReportContext.getInstance().reportCached();
  }

  public static synchronized void resetActive()
  {
    DailyActiveReportContext.getInstance().resetActive();
  }

  public abstract void report();

  public static class Builder
  {
    public String getTrace()
    {
      return trace;
    }

    public String getCallerPkg()
    {
      return callerPkg;
    }

    public IServerCallBack getServerCallBack()
    {
      return serverCallBack;
    }

    public int getType()
    {
      return type;
    }

    public int getServiceType()
    {
      return serviceType;
    }

    public String getOper()
    {
      return oper;
    }

    public String getUri()
    {
      return uri;
    }

    public String getShareChannel()
    {
      return shareChannel;
    }

    public String getExtend()
    {
      return extend;
    }

    private String trace;

    private String callerPkg;

    private IServerCallBack serverCallBack;

    /**
     * Stays 0 unless setType is called; 0 matches neither report type, so report() then sends
     * nothing.
     */
    int type;

    private int serviceType;

    // oper report need
    private String oper;

    private String uri;

    // oper report need
    private String shareChannel;

    // oper report need
    private String extend;

    public Builder setTrace(String trace)
    {
      this.trace = trace;
      return this;
    }

    public Builder setCallerPkg(String callerPkg)
    {
      this.callerPkg = callerPkg;
      return this;
    }

    public Builder setServerCallback(IServerCallBack serverCallBack)
    {
      this.serverCallBack = serverCallBack;
      return this;
    }

    public Builder setType(int type)
    {
      this.type = type;
      return this;
    }

    public Builder setServiceType(int serviceType)
    {
      this.serviceType = serviceType;
      return this;
    }

    public Builder setOper(String oper)
    {
      this.oper = oper;
      return this;
    }

    public Builder setUri(String uri)
    {
      this.uri = uri;
      return this;
    }

    public Builder setShareChannel(String shareChannel)
    {
      this.shareChannel = shareChannel;
      return this;
    }

    public Builder setExtend(String extend)
    {
      this.extend = extend;
      return this;
    }

    public DistReportApi build()
    {
      return new DistReportImpl(this);
    }

    /**
     * Creates a fresh report on each call, so calling it twice sends two requests.
     */
    public void buildAndReport()
    {
      new DistReportImpl(this).report();
    }
  }
}
