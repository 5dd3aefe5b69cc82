/*
 * Shared logger tagged DistRp; the private constructor leaves LOG as the only instance.
 */
package com.huawei.appgallery.distreport;

import com.huawei.appgallery.log.LogAdaptor;

public class DistReportLog extends LogAdaptor
{
  public static final DistReportLog LOG = new DistReportLog();

  private DistReportLog()
  {
    super("DistRp", 1);
  }
}
