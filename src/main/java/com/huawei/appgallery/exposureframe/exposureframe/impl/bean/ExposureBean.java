/*
 * Holds one exposure upload payload: the list of exposure details and the session they belong to,
 * with both fields marked for network transmission through the JSON toolkit.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import java.util.List;

public class ExposureBean
  extends JsonBean
{
  /**
   * Marked as privacy-level data, so the JSON toolkit's field-security handling applies to it when
   * the bean is serialized.
   */
  @NetworkTransmission
  @FieldSecurity(security=SecurityLevel.PRIVACY)
  private List<ExposureDetail> exposureDetailList;
  @NetworkTransmission
  private String sessionId;
  
  public ExposureBean() {}
  
  public List<ExposureDetail> getExposureDetailList()
  {
    return exposureDetailList;
  }
  
  public String getSessionId()
  {
    return sessionId;
  }
  
  public void setExposureDetailList(List<ExposureDetail> exposureDetailList)
  {
    this.exposureDetailList = exposureDetailList;
  }
  
  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }
}
