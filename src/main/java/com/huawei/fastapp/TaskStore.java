/*
 * Declares storage for CacheEntity items: a membership check and a lookup by QueryParams, plus
 * adding, removing and listing, with non-null arguments and results required.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

public interface TaskStore {

    boolean contains(@NonNull QueryParams keys, @NonNull CacheEntity entity);

    @NonNull
    CacheEntity find(@NonNull QueryParams keys);

    void add(@NonNull CacheEntity entity);

    void remove(@NonNull CacheEntity entity);

    @NonNull
    List<CacheEntity> getAll();
}
