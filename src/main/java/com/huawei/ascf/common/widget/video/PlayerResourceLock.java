/*
 * Keeps a process-wide list of at most five players holding a playback resource. acquire adds a
 * resource and calls its onAcquired. When five are already held, it first evicts the
 * lowest-priority one, breaking ties by earliest acquisition, and calls that one's onSuspended.
 * release only removes a resource from the list and invokes no callback. Static synchronized
 * methods guard the shared list.
 */
package com.huawei.ascf.common.widget.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * lock for player resource, allows up to 5 players acquire resource concurrently
 * support evict lower priority resource
 */
class PlayerResourceLock {
    private static final String tag = PlayerResourceLock.class.getSimpleName();
    /**
     * Kept in acquisition order; the eviction tie-break relies on each entry's index.
     */
    private static final List<PlayerResource> resources = new ArrayList<>();

    public interface PlayerResource {
        /**
         * priority/優先度 when do suspend, eviction
         */
        int getPriority();

        /**
         * call on resource acquired
         */
        void onAcquired();

        /**
         * call on resource suspended
         */
        void onSuspended();

        /**
         * 获取资源锁，获取成功时才进行下一步，如start
         */
        default void acquireWith(Consumer<Boolean> callback) {
            // The default acquisition cannot fail, so the callback always receives true.
            PlayerResourceLock.acquire(this);
            callback.accept(true);
        }
    }

    /**
     * acquire resource
     */
    public static synchronized void acquire(@NonNull PlayerResource resource) {
        AscfTrace.d(tag, "try acquire:" + resource);
        // A repeated acquire of a resource already in the list is a no-op and does not call
        // onAcquired again.
        if (resources.contains(resource)) {
            AscfTrace.d(tag, "try acquire: already acquired");
            return;
        }

        // Example: with five held at priorities 3, 1, 2, 1, 5, the first priority-1 entry is
        // evicted before the new one is added, keeping the count at five even if the newcomer has
        // the lowest priority.
        if (resources.size() >= 5) {
            PlayerResource suspended = evictLowestPriority();
            if (suspended != null) {
                AscfTrace.d(tag, "try acquire then suspend:" + resource);
                // onSuspended runs while the class lock is held, so it must not call back into
                // acquire from another thread and wait on it.
                suspended.onSuspended();
            }
        }
        resources.add(resource);
        resource.onAcquired();

        AscfTrace.d(tag, "try acquire success:" + resource);
    }

    public static synchronized void release(@NonNull PlayerResource resource) {
        AscfTrace.d(tag, "release:" + resource);
        resources.remove(resource);
    }

    @Nullable
    private static PlayerResourceLock.PlayerResource evictLowestPriority() {
        if (resources.isEmpty()) {
            return null;
        }
        // prioritize evicting lowest priority with early resource
        PlayerResourceLock.PlayerResource suspended =
                resources.stream().min(Comparator.comparingInt(PlayerResource::getPriority)
                        .thenComparing(e -> resources.indexOf(e)))
                        .orElse(null);
        // The list is non-empty here, so suspended is non-null; indexOf in the comparator makes
        // the earlier-acquired entry win ties.
        resources.remove(suspended);
        return suspended;
    }
}
