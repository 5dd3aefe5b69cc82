package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Maps a list position to the slot id that an exposure is recorded under (the list component maps its virtual
 * index to the position in its repeat).
 */
public interface SlotIdCorrection {
    @NonNull
    Integer convert(@NonNull Integer virtualIndex);
}
