/*
 * Sends fire-and-forget usage events for a quick app to a logging endpoint. A lazily created
 * singleton owns one shared AsyncHttpClient. Each report builds a body with a single JSON "data"
 * entry of the form package|event|millis, posts it, and only logs the decrypted reply or the
 * failure. The two report methods differ only in the event tag and log text.
 */
package com.baidu.mapcom.util.common;

import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.common.Logger;
import com.baidu.mapcom.http.AsyncHttpClient;
import com.baidu.mapcom.http.HttpClient;
import com.baidu.platform.util.BaseParamBuilder;

public class Statistics {
  /**
   * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
   * creation through JVM class-initialization rules.
   */
  private static class SingletonHolder {
    private static Statistics instance = new Statistics();
  }

  public static Statistics getInstance() {
    return SingletonHolder.instance;
  }

  private Statistics() {}

  AsyncHttpClient httpClient = new AsyncHttpClient();

  public void reportMapViewInit() {
    BaseParamBuilder builder = new BaseParamBuilder();
    // The value is a JSON array literal holding one pipe-joined string, for example
    // ["com.a|map_init|1000"] for package com.a at millisecond 1000.
    builder.addJsonParams("data", "[\"" + SDKInitializer.getQuickAppPackageName() + "|" + "map_init" + "|" +System.currentTimeMillis() + "\"]");
    builder.setMethod("reportQuickappLog");
    String url = "https://newclient.map.example/client/infopass/infopass/mecp";

    httpClient.post(url, builder.getBodyString(), new HttpClient.ProtoResultCallback() {
      @Override
      public void onFailed(HttpClient.HttpStateError error) {
        Logger.logD("Statistics", "reportMapViewInit onFailure ");
      }

      @Override
      public void onSuccess(String resultStr) {
        try {
          // The reply is treated as MessageUtil ciphertext; a decoding failure is only printed and
          // never propagated.
          Logger.logV("Statistics", "reportMapViewInit onSuccess: resultStr =  " + MessageUtil.decrypt(resultStr));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void reportQuickappStartLog() {
    BaseParamBuilder builder = new BaseParamBuilder();
    builder.addJsonParams("data", "[\"" + SDKInitializer.getQuickAppPackageName() + "|" + "map" + "|" +System.currentTimeMillis() + "\"]");
    builder.setMethod("reportQuickappLog");
    String url = "https://newclient.map.example/client/infopass/infopass/mecp";

    httpClient.post(url, builder.getBodyString(), new HttpClient.ProtoResultCallback() {
      @Override
      public void onFailed(HttpClient.HttpStateError error) {
        Logger.logD("Statistics", "reportQuickapp onFailure ");
      }

      @Override
      public void onSuccess(String resultStr) {
        try {
          Logger.logV("Statistics", "reportQuickapp onSuccess: resultStr =  " + MessageUtil.decrypt(resultStr));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
