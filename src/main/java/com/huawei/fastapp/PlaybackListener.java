/*
 * Callbacks for player state changes, progress, failures with two codes, and custom events
 * carrying an optional object.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public interface PlaybackListener {
  void onStateChanged(int playerId, int state);

  void onProgress(int position, int duration);

  void onFailure(int err, int otherValue);

  void onCustomEvent(int type, int param, @Nullable Object object);
}
