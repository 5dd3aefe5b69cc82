package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

@UnstableApi
public interface CacheKeyFactory2 {
  String getCacheKey(DataSpec dataSpec);

  /**
   * Default factory: every key is built by CacheKeyHelper.buildCacheKey.
   */
  CacheKeyFactory2 DEFAULT = CacheKeyHelper::buildCacheKey;
}
