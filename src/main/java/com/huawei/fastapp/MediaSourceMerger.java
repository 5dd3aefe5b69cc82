package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.v;

/**
 * An entity which is capable of merging multiple {@link v} instances into one.
 */
@UnstableApi
public interface MediaSourceMerger {

  /** Merges the provided {@link v} instances into a single one. */
  v merge(v... mediaSources);
}
