/*
 * Module provider whose initialize does nothing and whose register returns the base class's ApiSet
 * unchanged.
 */
package com.huawei.appgallery.distreport;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class DistReportDefine extends ModuleProvider
{
  @Override
  public void initialize()
  {
  }

  @Override
  public ApiSet register()
  {
    return super.register();
  }
}
