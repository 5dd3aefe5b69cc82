package com.huawei.fastapp;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.UnstableApi;

import java.util.List;

/** A listener for events in a stream of captions. */
@UnstableApi
public interface SubtitleListener {

  /**
   * Called when there is a change in the {@link Cue Cues}.
   *
   * @param cueGroup The {@link Cue Cues}.
   */
  void onCueGroup(CueGroup cueGroup);

  /**
   * Called when there is a change in the {@link Cue Cues}.
   *
   * @param cues The {@link Cue Cues}.
   */
  @Deprecated
  void onCues(List<Cue> cues);
}
