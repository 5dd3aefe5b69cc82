/*
 * Immutable value pairing a track's id and label with its bitrate and channel count; equality and
 * hashing both use all four fields, so two instances match as map keys exactly when every field
 * matches.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import com.google.common.base.Objects;

@UnstableApi
public final class TrackIdentity {
  public static final int DEFAULT_VALUE = 1;

  public static final int DEFAULT_TYPE = 1;

  public static final int UNSET_INT = Integer.MIN_VALUE;

  public final String id;
  public final String label;
  public final int bitrate;
  public final int channelCount;

  public TrackIdentity(String idAndLabel) {
    // Example: new TrackIdentity("en") equals new TrackIdentity("en", "en", Integer.MIN_VALUE, 1).
    this(idAndLabel, idAndLabel, UNSET_INT, DEFAULT_VALUE);
  }

  public TrackIdentity(String id, String label, int bitrate, int channels) {
    this.id = id;
    this.label = label;
    this.bitrate = bitrate;
    this.channelCount = channels;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof TrackIdentity)) {
      return false;
    }

    TrackIdentity other = (TrackIdentity) obj;
    // Objects.equal treats two null ids or labels as equal, so null fields do not throw here.
    return bitrate == other.bitrate
        && channelCount == other.channelCount
        && Objects.equal(id, other.id)
        && Objects.equal(label, other.label);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id, label, bitrate, channelCount);
  }
}
