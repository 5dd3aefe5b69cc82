/*
 * Merges sequenceable loaders by wrapping all the given ones in a new CompositeSequenceableLoader
 * on each call.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.SequenceableLoader;

/** Implementation of {@link MediaSourceMerger}. */
@UnstableApi
public final class MediaSourceFactoryImpl implements MediaSourceMerger {

  @Override
  public SequenceableLoader merge(SequenceableLoader... mediaSources) {
    return new CompositeSequenceableLoader(mediaSources);
  }
}
