/*
 * Caches the result of a JavaScript getter and recomputes it when data the getter read has
 * changed. watch subscribes this object to a source's change events, keyed by the source's
 * identity hash. evaluate runs the getter while temporary access listeners on every watched source
 * record which keys it reads. onDataChanged refreshes only when the changed key is among those
 * recorded, and refresh notifies this object's own listeners, with an empty key, only when the new
 * value differs by Objects.equals. Sources must be watched before an evaluation for their reads to
 * count as dependencies.
 */
package com.huawei.flexiblelayout.script.impl.computedproperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.koushikdutta.quack.JavaScriptObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ComputedProperty implements DataChangedWatchable, DataChangedWatchable.DataChangedListener {
    private final JSProperty property;
    private Object value;
    /**
     * Keys read during the last evaluation, each built as a source's identity hash followed by the
     * property key; replaced as a whole on every evaluation.
     */
    private Set<String> dependencyKeys = new HashSet<>();
    private String name;
    private boolean evaluated = false;

    @NonNull
    private final List<DataChangedWatchable.DataChangedListener> listeners = new LinkedList<>();

    @NonNull
    private final Map<Integer, Watchable> watchedSources = new HashMap<>();

    public ComputedProperty(@NonNull JavaScriptObject jsFunction) {
        this.property = new JSProperty(jsFunction);
    }

    @NonNull
    private Set<String> collectAccessedKeys(@NonNull Runnable runnable) {
        Set<String> accessedKeys = new HashSet<>();
        final Map<Integer, DataAccessedWatchable.DataAccessedListener> watcherStubs = new HashMap<>();
        for (Map.Entry<Integer, Watchable> entry : watchedSources.entrySet()) {
            DataAccessedWatchable.DataAccessedListener stub = (source, key, property) -> {
                // For a source with identity hash 12345 that reads key "name", this records
                // "12345name", the same form onDataChanged builds to test membership.
                accessedKeys.add(entry.getKey() + key);
            };
            entry.getValue().addListener(stub);
            watcherStubs.put(entry.getKey(), stub);
        }

        // The finally block removes the stubs even if the getter throws, so access listeners last
        // only for one evaluation.
        try {
            runnable.run();
        } finally {
            for (Map.Entry<Integer, Watchable> entry : watchedSources.entrySet()) {
                final DataAccessedWatchable.DataAccessedListener stub = watcherStubs.get(entry.getKey());
                if (stub != null) {
                    entry.getValue().removeListener(stub);
                }
            }
        }

        return accessedKeys;
    }

    @Nullable
    private Object evaluate() {
        AtomicReference<Object> valueRef = new AtomicReference<>(null);
        // The getter runs inside a lambda, so its result is carried out through the reference.
        this.dependencyKeys = collectAccessedKeys(() -> valueRef.set(this.property.get()));
        return valueRef.get();
    }

    private void notifyListeners(@Nullable Object oldValue, @Nullable Object newValue) {
        for (DataChangedWatchable.DataChangedListener listener : listeners) {
            listener.onDataChanged(this, "", oldValue, newValue);
        }
    }

    @Override
    public void addListener(@NonNull DataChangedListener listener) {
        listeners.add(listener);
    }

    @Nullable
    public Object get() {
        // After the first evaluation the cached value is returned, and later updates come only
        // through refresh.
        if (evaluated) {
            return value;
        }

        value = evaluate();
        evaluated = true;
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onDataChanged(
            @NonNull Object object, @NonNull String key, @Nullable Object oldValue, @Nullable Object newValue
    ) {
        if (object instanceof Watchable) {
            final String dataKey = System.identityHashCode(object) + key;
            // Changes to keys the getter did not read on its last run are ignored.
            if (!dependencyKeys.contains(dataKey)) {
                return;
            }

            refresh();
        }
    }

    @Override
    public void removeListener(@NonNull DataChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean set(@Nullable Object value) {
        // Succeeds only when the definition was not a function; the getter is then re-run and
        // listeners are told of any change.
        if (property.set(value)) {
            refresh();
            return true;
        }

        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void unwatch(@NonNull Watchable watchable) {
        final int key = System.identityHashCode(watchable);
        if (watchedSources.containsKey(key)) {
            watchedSources.remove(key);
            watchable.removeListener(this);
        }
    }

    public void watch(@NonNull Watchable watchable) {
        watchedSources.put(System.identityHashCode(watchable), watchable);
        watchable.addListener(this);
    }

    private void refresh() {
        Object old = value;
        value = evaluate();
        final boolean changed = !Objects.equals(old, value);
        if (changed) {
            notifyListeners(old, value);
        }
    }
}
