package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.SequenceableLoader;

/**
 * An entity which is capable of merging multiple {@link SequenceableLoader} instances into one.
 */
@UnstableApi
public interface MediaSourceMerger {

  /** Merges the provided {@link SequenceableLoader} instances into a single one. */
  SequenceableLoader merge(SequenceableLoader... mediaSources);
}
