/*
 * Builds the server request that uploads exposure data under the method name
 * "client.uploadExposure" at version "1.2". The constructor fills the channel fields from the
 * channel parameters current at that moment, and callers then attach the exposure payload through
 * setExposure. When the base class calls onSetValue, the request also asks the risk-token helper
 * to report asynchronously for this service type and method.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.RiskTokenHelper;

public class ExposureRequestBean
  extends BaseRequestBean
{
  /**
   * The same literal is passed to setMethod_ and to the risk-token report, so changing the method
   * name means editing all three places.
   */
  public static final String APIMETHOD = "client.uploadExposure";
  /**
   * These two values are the flags intended for setRetry; retry starts at 0 and carries no
   * transmission annotation here.
   */
  public static final int RETRY_NO = 0;
  public static final int RETRY_YES = 1;
  private static final String VER = "1.2";
  private String exposure_;
  @NetworkTransmission
  private String globalTrace = "null";
  @NetworkTransmission
  private String callType;
  @NetworkTransmission
  private String channelId;
  @NetworkTransmission
  private String referrer;
  private int retry;
  @NetworkTransmission
  @FieldSecurity(security=SecurityLevel.PRIVACY)
  private String shareIds;
  @NetworkTransmission
  private String thirdPartyPkg;
  @NetworkTransmission
  private String installType;
  
  /**
   * The channel values are copied once, so a request built before the channel parameters change
   * keeps the old values unless the setters are used.
   */
  public ExposureRequestBean()
  {
    super.setMethod_("client.uploadExposure");
    setVer_("1.2");
    ChannelParams channelParams = IChannel.getChannelParams();
    callType = channelParams.callType;
    channelId = channelParams.channelId;
    referrer = channelParams.referrer;
    globalTrace = channelParams.globalTrace;
    thirdPartyPkg = channelParams.thirdPartyPkg;
    shareIds = channelParams.shareIds;
  }
  
  public String getCallType()
  {
    return callType;
  }
  
  public String getChannelId()
  {
    return channelId;
  }
  
  public String getExposure_()
  {
    return exposure_;
  }
  
  public String getGlobalTrace()
  {
    return globalTrace;
  }
  
  public String getReferrer()
  {
    return referrer;
  }
  
  public int getRetry()
  {
    return retry;
  }
  
  public String getShareIds()
  {
    return shareIds;
  }
  
  public String getThirdPartyPkg()
  {
    return thirdPartyPkg;
  }
  
  /**
   * Calls the base implementation first, then starts the asynchronous risk-token report, so the
   * report runs after the base class has set its values.
   */
  @Override
  public void onSetValue()
  {
    super.onSetValue();
    RiskTokenHelper.reportAsync(getServiceType_(), "client.uploadExposure");
  }
  
  public void setInstallType(String installType)
  {
    this.installType = installType;
  }
  
  public void setCallType(String callType)
  {
    this.callType = callType;
  }
  
  public void setChannelId(String channelId)
  {
    this.channelId = channelId;
  }
  
  public void setExposure(String exposure)
  {
    exposure_ = exposure;
  }
  
  public void setGlobalTrace(String globalTrace)
  {
    this.globalTrace = globalTrace;
  }
  
  public void setReferrer(String referrer)
  {
    this.referrer = referrer;
  }
  
  public void setRetry(int retry)
  {
    this.retry = retry;
  }
  
  public void setShareIds(String shareIds)
  {
    this.shareIds = shareIds;
  }
  
  public void setThirdPartyPkg(String thirdPartyPkg)
  {
    this.thirdPartyPkg = thirdPartyPkg;
  }
}
