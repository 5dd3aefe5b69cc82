/*
 * A CacheEvictor whose callbacks all do nothing, so nothing is ever evicted through it.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheEvictor;
import androidx.media3.datasource.cache.CacheSpan;

/** No-op implementation of {@link CacheEvictor}. */
@UnstableApi
public final class NoOpCacheListener implements CacheEvictor {

  @Override
  public void onSpanAdded(Cache cache, CacheSpan span) {}

  @Override
  public void onSpanRemoved(Cache cache, CacheSpan span) {}

  @Override
  public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {}

  @Override
  public void onStartFile(Cache cache, String key, long position, long length) {}

  @Override
  public void onCacheInitialized() {}

  /**
   * Returning false tells the cache that this evictor does not need span touches to be reported.
   */
  @Override
  public boolean requiresCacheSpanTouches() {
    return false;
  }
}
