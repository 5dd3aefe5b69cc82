/*
 * Sends exposure metrics to HiAnalysis as two kinds of events: a failure event carrying an item
 * count and a message, and a statistics event built from the counters in the StatisticsControl
 * singleton. After the statistics event is sent, the counters are reset, so each statistics event
 * covers only the exposures added since the previous one.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class ExposureBIReporter
{
  /**
   * The constant names describe the metric while the values are the event keys actually sent; for
   * example, the area count for 100 is sent under "code".
   */
  public static final String AMOUNT = "id";
  public static final String AREA_AT100 = "code";
  public static final String AREA_DEFAULT = "error";
  public static final String AREA_IN0_49 = "reason";
  public static final String AREA_IN50_99 = "result";
  public static final String MSG = "msg";
  public static final String TIME_IN0_499 = "type";
  public static final String TIME_IN500_999 = "info";
  public static final String TIME_OVER1000 = "name";
  private static final String UPLOAD_FAILURE = "2010300101";
  private static final String UPLOAD_STATISTICS = "2010300202";
  
  public ExposureBIReporter() {}
  
  /**
   * Sends the failure event with the amount as a decimal string under "id" and the message under
   * "msg".
   */
  public static void reportFailure(int amount, String message)
  {
    LinkedHashMap<String, String> eventData = new LinkedHashMap<>();
    eventData.put("id", String.valueOf(amount));
    eventData.put("msg", message);
    HiAnalysisApi.onEvent(1, "2010300101", eventData);
  }
  
  /**
   * Reads each counter from the singleton and sends it as a string under its mapped key; the
   * LinkedHashMap keeps the keys in insertion order.
   */
  public static void reportStatistics()
  {
    LinkedHashMap<String, String> eventData = new LinkedHashMap<>();
    StatisticsControl statistics = StatisticsControl.getInstance();
    eventData.put("id", String.valueOf(statistics.getAmount()));
    eventData.put("error", String.valueOf(statistics.getAreaDefault()));
    eventData.put("reason", String.valueOf(statistics.getAreaIn0To49()));
    eventData.put("result", String.valueOf(statistics.getAreaIn50To99()));
    eventData.put("code", String.valueOf(statistics.getAreaAt100()));
    eventData.put("type", String.valueOf(statistics.getTimeIn0To499()));
    eventData.put("info", String.valueOf(statistics.getTime500To999()));
    eventData.put("name", String.valueOf(statistics.getTimeOver1000()));
    HiAnalysisApi.onEvent(1, "2010300202", eventData);
    // Clearing happens only after onEvent returns, so counts added between the reads above and
    // this line are discarded without being reported.
    StatisticsControl.getInstance().clearStatistics();
  }
}
