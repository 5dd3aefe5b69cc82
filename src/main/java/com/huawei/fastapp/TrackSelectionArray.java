package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.trackselection.TrackSelection;

import java.util.Arrays;

/**
 * A collection of {@link TrackSelection}s.
 *
 * <p>Each TrackSelection may be null if there is no selection for the corresponding position.
 */
@UnstableApi
public final class TrackSelectionArray {

  /** The length of this collection. */
  public final int length;
  /** The individual selections. */
  public final TrackSelection[] selections;

  // Lazily initialized hashcode.
  public int cachedHash;

  /**
   * @param trackSelections An array of {@link TrackSelection}s, where some elements may be null to
   *     indicate that there is no selection.
   */
  public TrackSelectionArray(TrackSelection... trackSelections) {
    // The array is kept as passed, not copied.
    this.selections = trackSelections;
    this.length = trackSelections.length;
  }

  /**
   * Returns the track selection at the specified index in the array.
   *
   * @param index The index of the selection.
   * @return The selection, or null if no selection is defined for this index.
   */
  @Nullable
  public TrackSelection get(int index) {
    return selections[index];
  }

  /** Returns all track selections. */
  public TrackSelection[] getAll() {
    // A copy, so callers cannot replace entries through it.
    return selections.clone();
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackSelectionArray other = (TrackSelectionArray) obj;
    // Compares element by element with equals; null entries at the same index count as equal.
    return Arrays.equals(selections, other.selections);
  }

  @Override
  public int hashCode() {
    // Zero means not computed yet; a hash that really is zero is recomputed on each call.
    if (cachedHash == 0) {
      // For an empty array Arrays.hashCode gives 1, so the cached hash is 528.
      cachedHash = 527 + Arrays.hashCode(selections);
    }
    return cachedHash;
  }
}
