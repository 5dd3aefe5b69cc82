package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;

@UnstableApi
public interface CacheKeyFactory2 {
  String getCacheKey(DataSpec dataSpec);

  /**
   * Default factory: every key is built by media3's CacheKeyFactory.DEFAULT.
   */
  CacheKeyFactory2 DEFAULT = CacheKeyFactory.DEFAULT::buildCacheKey;
}
