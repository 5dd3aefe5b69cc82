/*
 * Reports how long the first tab request took as an analytics event, through one lazily created
 * shared instance.
 */
package com.huawei.appgallery.foundation.store.report;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;

import java.util.LinkedHashMap;

public class TabRequestReport {
   private static final Object LOCK = new Object();
   private static TabRequestReport instance = null;

   /**
    * Creation and reads both happen under LOCK, so concurrent first callers receive the same
    * instance.
    */
   public static TabRequestReport getInstance() {
      synchronized (LOCK) {
         if (instance == null) {
            instance = new TabRequestReport();
         }

         return instance;
      }
   }

   /**
    * Sends event "026" with the time both embedded in the error code text and as its own field,
    * plus the WlacKit status. Example: 350 gives error_code "time_0002_350" and time "350".
    */
   public void reportFirstTabRequestTime(long takeTime) {
      LinkedHashMap<String, String> maps = new LinkedHashMap<>();
      maps.put("error_code", "time_0002_"+ takeTime);
      maps.put("time", String.valueOf(takeTime));
      maps.put("status", HmfUtils.create("WlacKit", IWlac.class).getWlacStatus());
      HiAnalysisApi.onEventWithPrefix("026", maps);
   }
}
