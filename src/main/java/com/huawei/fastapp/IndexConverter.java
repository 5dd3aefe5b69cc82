package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Maps a list position to the index an exposure is reported under (for example to skip a header).
 */
public interface IndexConverter {
    @NonNull
    Integer convert(@NonNull Integer index);
}
