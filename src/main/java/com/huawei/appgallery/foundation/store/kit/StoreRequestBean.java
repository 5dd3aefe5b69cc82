/*
 * Builds the shared set of fields sent with every client store API call. The constructor fills
 * values known when the request is created: API name, the sign for the default service type,
 * package name, grade info, the session id and the recommend switch. onSetValue refreshes the
 * values that depend on when the request goes out: timestamp, network type, channel and device id.
 * setSign_ and setServiceType_ share the signReseted flag, so once a sign is set explicitly, later
 * service type changes keep it.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.recommend.RecommendDataMgr;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.framework.util.ActivityInfoUtil;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.foundation.utils.net.NetworkUtil;
import com.huawei.appmarket.sdk.foundation.utils.StringUtil;
import com.huawei.appmarket.sdk.service.app.AppContextHolder;
import com.huawei.appmarket.service.settings.control.ServiceSettings;
import com.huawei.appmarket.support.channel.ChannelInfo;
import com.huawei.appmarket.support.channel.SettingsManager;

public class StoreRequestBean extends RequestBean
{
  public static final String STORE_API2 = "clientApi";
  public static final String ENCRYPT_API2 = "clientApi";
  public static final String TLS_API = "clientApi";
  private static final String TAG = "StoreRequestBean";
  /**
   * Static, so one value is shared by every request instance, unlike the per-request sid_.
   */
  private static long apsid_;
  private boolean blockIfProtocolNotAgreed = true;
  private String clientPackage_ = null;
  private String cno_ = null;
  private String code_ = null;
  /**
   * Marked as privacy-level so the JSON kit treats the device id as sensitive.
   */
  @FieldSecurity(security = SecurityLevel.PRIVACY)
  private String deviceId_;
  private int deviceIdType_;
  private String gradeType_ = "";
  private int gradeLevel_;
  private boolean isBackgroundRequest = false;
  private boolean isSerial = false;
  private String locale_ = null;
  public boolean needSign = true;
  private boolean needRspKeyCheck = true;
  private String net_ = null;
  private int recommendSwitch_;
  private long sid_;
  /**
   * Initialised before the constructor body runs, so the constructor's sign lookup always uses the
   * default service type.
   */
  private int serviceType_ = AppStoreType.getDefaultServiceType();
  /**
   * True once setSign_ has been called. The constructor writes sign_ directly, so the flag starts
   * false and a later custom service type can still replace that sign.
   */
  private boolean signReseted = false;
  private String sign_ = null;
  private String source_ = null;
  private String thirdId_ = null;
  private String ts_ = null;

  public StoreRequestBean()
  {
    setStoreApi("clientApi");
    // Assigned to the field directly rather than through setSign_, leaving signReseted false.
    sign_ = HcridSession.getInstance().getSign(serviceType_);
    setClientPackage_(AppContextHolder.getInstance().getContext().getPackageName());
    setGradeInfo();
    setSid_(SidProvider.getUsid());
    setRecommendSwitch_(RecommendDataMgr.getInstance().getSwitchStatus());
  }

  public static long getApsid_()
  {
    return apsid_;
  }

  public static void setApsid_(long apsid)
  {
    StoreRequestBean.apsid_ = apsid;
  }

  private void setGradeInfo()
  {
    ServiceSettings settings = ServiceSettings.getInstance();
    if ((settings != null) && (settings.isGradeEnabled()))
    {
      // grade info is three '|'-separated parts: the second is the level, the third the type
      String gradeInfo = settings.getGradeInfo();
      // split drops trailing empty strings, so "a|5|" yields two parts and is skipped. Only input
      // with exactly three parts, such as "a|5|vip", reaches the parse.
      if ((!StringUtil.isEmpty(gradeInfo)) && (gradeInfo.split("\\|").length == 3))
      {
        try
        {
          String level = gradeInfo.split("\\|")[1];
          String type = gradeInfo.split("\\|")[2];
          // For "a|5|vip" the level becomes 5 and the type "vip". For "a|x|vip" parsing throws
          // before gradeType_ is written, so both fields keep their defaults of 0 and "".
          gradeLevel_ = Integer.parseInt(level);
          gradeType_ = type;
        }
        catch (NumberFormatException e)
        {
          AppLogger.e("StoreRequestBean", "setGradeInfo NumberFormatException!");
        }
      }
    }
  }

  @Override
  protected void onSetValue()
  {
    // The timestamp is the epoch time in milliseconds, written as a decimal string.
    setTs_(String.valueOf(System.currentTimeMillis()));
    setNet_(String.valueOf(NetworkUtil.getNetworkType(AppContextHolder.getInstance().getContext())));
    setThirdId_(SettingsManager.getInstance().getThirdId());
    setCno_(ChannelInfo.getInstance().getChannelNo());
    setCode_(ChannelInfo.getInstance().getChannelCode());
    // A new lookup runs on each call, and both the id and its type come from the same UniqueId, so
    // they always match.
    HwDeviceIdEx deviceIdEx = new HwDeviceIdEx(AppContextHolder.getInstance().getContext());
    HwDeviceIdEx.UniqueId uniqueId = deviceIdEx.getUniqueId();
    setDeviceId_(uniqueId.id);
    setDeviceIdType_(uniqueId.type);
  }

  public void setNeedRspKeyCheck(boolean needCheck)
  {
    needRspKeyCheck = needCheck;
  }

  public String getDeviceId_()
  {
    return deviceId_;
  }

  public void setDeviceId_(String deviceId)
  {
    deviceId_ = deviceId;
  }

  public int getDeviceIdType_()
  {
    return deviceIdType_;
  }

  public void setDeviceIdType_(int deviceIdType)
  {
    deviceIdType_ = deviceIdType;
  }

  public String getSign()
  {
    return getSign_();
  }

  public void setSign(String sign)
  {
    setSign_(sign);
  }

  @Override
  public String toString()
  {
    // Prints only the class, cache id, method, network and request type, so the sign and device id
    // are left out of the string.
    return new StringBuilder(128).append(getClass().getName()).append(" {\n\tcacheID: ").append(getCacheID()).append("\n\tmethod_: ").append(getMethod_()).append("\n\tnet_: ").append(getNet_()).append("\n\trequestType: ").append(getRequestType()).append("\n}").toString();
  }

  public String getSign_()
  {
    return sign_;
  }

  public void setSign_(String sign)
  {
    // The flag is set even when sign is null, so setServiceType_ will stop replacing the sign
    // after any explicit call.
    signReseted = true;
    sign_ = sign;
  }

  public String getSource_()
  {
    return source_;
  }

  public void setSource_(String source)
  {
    source_ = source;
  }

  public int getServiceType_()
  {
    return serviceType_;
  }

  public void setServiceType_(int serviceType)
  {
    // The sign is replaced only for a custom service type while no explicit sign has been set.
    // After setSign_("x"), setServiceType_ with a custom type changes serviceType_ but leaves
    // sign_ as "x".
    if ((!signReseted) && (ActivityInfoUtil.isCustomServiceType(serviceType)))
      setSign_(HcridSession.getInstance().getSign(serviceType));
    serviceType_ = serviceType;
  }

  /**
   * Fixed to true for every instance of this class; subclasses may override it.
   */
  public boolean isNeedRecallFront()
  {
    return true;
  }

  public String getClientPackage_()
  {
    return clientPackage_;
  }

  public void setClientPackage_(String clientPackage)
  {
    clientPackage_ = clientPackage;
  }

  public String getNet_()
  {
    return net_;
  }

  public void setNet_(String net)
  {
    net_ = net;
  }

  public String getCno_()
  {
    return cno_;
  }

  public void setCno_(String cno)
  {
    cno_ = cno;
  }

  public String getTs_()
  {
    return ts_;
  }

  public void setTs_(String ts)
  {
    ts_ = ts;
  }

  public String getCode_()
  {
    return code_;
  }

  public void setCode_(String code)
  {
    code_ = code;
  }

  public String getThirdId_()
  {
    return thirdId_;
  }

  public void setThirdId_(String thirdId)
  {
    thirdId_ = thirdId;
  }

  public boolean isBackgroundRequest()
  {
    return isBackgroundRequest;
  }

  public void setBackgroundRequest(boolean backgroundRequest)
  {
    isBackgroundRequest = backgroundRequest;
  }

  public boolean isSerial()
  {
    return isSerial;
  }

  public void setSerial(boolean serial)
  {
    isSerial = serial;
  }

  public String getLocale_()
  {
    return locale_;
  }

  public void setLocale_(String locale)
  {
    locale_ = locale;
  }

  public String getGradeType_()
  {
    return gradeType_;
  }

  public void setGradeType_(String gradeType)
  {
    gradeType_ = gradeType;
  }

  public int getGradeLevel_()
  {
    return gradeLevel_;
  }

  public void setGradeLevel_(int gradeLevel)
  {
    gradeLevel_ = gradeLevel;
  }

  /**
   * Private, and called only from the constructor, so sid_ holds the session id captured when the
   * request was built.
   */
  private void setSid_(long sid)
  {
    sid_ = sid;
  }

  public boolean isBlockIfProtocolNotAgreed()
  {
    return blockIfProtocolNotAgreed;
  }

  /**
   * Defaults to true, as set in the field initialiser.
   */
  public void setBlockIfProtocolNotAgreed(boolean blockIfNotAgreed)
  {
    blockIfProtocolNotAgreed = blockIfNotAgreed;
  }

  public int getRecommendSwitch_()
  {
    return recommendSwitch_;
  }

  public void setRecommendSwitch_(int recommendSwitch)
  {
    recommendSwitch_ = recommendSwitch;
  }
}
