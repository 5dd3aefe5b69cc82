/*
 * Accumulates exposure statistics in a process-wide singleton: a total count of detail infos plus
 * bucket counts by exposed area and by exposure time. addStatistics adds to the counters, the
 * getters are read by the reporter, and clearStatistics zeroes everything after a report.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatisticsControl
{
  private static StatisticsControl instance;
  private static final Object LOCK = new Object();
  /**
   * Counts every detail info added since the last clear; each info also lands in exactly one area
   * bucket and one time bucket, so each bucket group sums to this value.
   */
  private int amount;
  private int areaAt100;
  private int areaDefault;
  private int areaIn0To49;
  private int areaIn50To99;
  private int timeIn0To499;
  private int timeIn500To999;
  private int timeOver1000;
  
  public StatisticsControl() {}
  
  public static StatisticsControl getInstance()
  {
    synchronized (LOCK)
    {
      if (instance == null) {
        instance = new StatisticsControl();
      }
      StatisticsControl statisticsControl = instance;
      return statisticsControl;
    }
  }
  
  /**
   * Walks every detail and each of its infos, adding one to an area bucket and one to a time
   * bucket per info; for example, an info with area 75 and time 1200 raises areaIn50To99 and
   * timeOver1000.
   */
  public void addStatistics(List<ExposureDetail> detailList)
  {
    Iterator<ExposureDetail> detailIterator = detailList.iterator();
    while (detailIterator.hasNext())
    {
      ArrayList<ExposureDetailInfo> detailInfosList = detailIterator.next().getDetailInfos();
      // A detail without infos adds nothing, not even to amount.
      if (ListUtils3.isNullOrEmpty(detailInfosList)) {
        continue;
      }

      // A null detailList throws when the iterator is requested, so callers must pass a list.
      amount += detailInfosList.size();
      Iterator<ExposureDetailInfo> infoIterator = detailInfosList.iterator();
      while (infoIterator.hasNext())
      {
        ExposureDetailInfo info = infoIterator.next();
        // -1 marks an unknown exposed area
        if (info.getArea() == -1) {
          areaDefault += 1;
        } else if (info.getArea() < 50) {
          areaIn0To49 += 1;
        } else if (info.getArea() < 100) {
          areaIn50To99 += 1;
        } else {
          areaAt100 += 1;
        }
        // Time thresholds compare against long literals: below 500, from 500 to 999, and 1000 or
        // more.
        if (info.getTime() < 500L)
        {
          timeIn0To499 += 1;
        }
        else if (info.getTime() < 1000L)
        {
          timeIn500To999 += 1;
        }
        else
        {
          timeOver1000 += 1;
        }
      }
    }
  }
  
  /**
   * Resets all eight counters to zero; called by the reporter right after the statistics event is
   * sent.
   */
  public void clearStatistics()
  {
    amount = 0;
    areaDefault = 0;
    areaIn0To49 = 0;
    areaIn50To99 = 0;
    areaAt100 = 0;
    timeIn0To499 = 0;
    timeIn500To999 = 0;
    timeOver1000 = 0;
  }
  
  public int getAmount()
  {
    return amount;
  }
  
  public int getAreaAt100()
  {
    return areaAt100;
  }
  
  public int getAreaDefault()
  {
    return areaDefault;
  }
  
  public int getAreaIn0To49()
  {
    return areaIn0To49;
  }
  
  public int getAreaIn50To99()
  {
    return areaIn50To99;
  }
  
  public int getTime500To999()
  {
    return timeIn500To999;
  }
  
  public int getTimeIn0To499()
  {
    return timeIn0To499;
  }
  
  public int getTimeOver1000()
  {
    return timeOver1000;
  }
}
