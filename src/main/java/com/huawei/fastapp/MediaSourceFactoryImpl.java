package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/** Implementation of {@link MediaSourceMerger}. */
@UnstableApi
public final class MediaSourceFactoryImpl implements MediaSourceMerger {

  /**
   * Returns a CompositeSequenceableLoader built over all the given arguments in the order they
   * were passed.
   */
  @Override
  public androidx.media3.exoplayer.source.v merge(androidx.media3.exoplayer.source.v... mediaSources) {
    return new CompositeSequenceableLoader(mediaSources);
  }
}
