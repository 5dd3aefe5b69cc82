package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.util.Collections;
import java.util.Map;

/**
 * The dataSpec argument is ignored, and every call returns the same immutable empty map.
 */
public final class DataSourceHeaders {

  /** Returns the request headers; always an empty map. */
  @UnstableApi
  public static Map getRequestHeaders(androidx.media3.datasource.DataSource dataSpec) {
    return Collections.emptyMap();
  }
}
