/*
 * Keeps CacheEntity objects in a static map keyed by entity key, so every instance shares the same
 * contents. Each access holds the static LOCK, and add replaces any entity that has the same key.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class InMemoryEntityStore extends AbstractRepository {

    public final static byte[] LOCK = new byte[0];

    public static Map<String, CacheEntity> entities = new HashMap<>();

    @Override
    public void remove(@NonNull CacheEntity entity) {
        synchronized (LOCK) {
            entities.remove(entity.key);
        }
    }

    @Override
    public void add(@NonNull CacheEntity entity) {
        synchronized (LOCK) {
            entities.put(entity.key, entity);
        }
    }

    @NotNull
    @Override
    public CacheEntity queryEntity(@NonNull QueryParams params) {
        CacheEntity entity;
        synchronized (LOCK) {
            entity = entities.get(params.getKey());
        }
        // A missing key returns CacheEntity.empty() instead of null.
        return entity == null ? CacheEntity.empty() : entity;
    }

    @NotNull
    @Override
    public List<CacheEntity> getAll() {
        synchronized (LOCK) {
            // The copy is made under the lock, so callers iterate over a snapshot and not the live
            // map.
            return new ArrayList<>(entities.values());
        }
    }
}
