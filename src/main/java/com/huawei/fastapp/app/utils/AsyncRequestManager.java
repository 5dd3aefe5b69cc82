/*
 * execute submits each task of a group to a cached thread pool, then one more collector job that
 * waits for the tasks in list order and fills a GroupResult. The collector delivers only if, when
 * it finishes, the group's entry in running is still the future list that this execute made and
 * neither cancel nor destroy came in between. Running a group again replaces its entry, so an
 * earlier run's collector drops its result silently. cancel and destroy call the tasks' onCancel
 * hooks and interrupt their futures; after destroy, execute returns at once.
 */
package com.huawei.fastapp.app.utils;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a named group of blocking tasks side by side, each under its own timeout and the group under
 * the group's timeout, and hands the collected results (one per task name) to the callback on the
 * group's worker thread. A task returns a Pair of (the id its answer carries, data): the data counts
 * only when that id is the group's request id, so a late answer of an older request is not taken.
 */
public class AsyncRequestManager {
    private static final String TAG = "AsyncRequestManager";

    /**
     * A cached pool starts a thread when none is idle, so the tasks of a group do not wait for one
     * another to get a thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Keyed by the TaskGroup object itself, which defines no equals, and holding every future of
     * its latest run, the collector's included.
     */
    private final Map<TaskGroup, List<Future<?>>> running = Collections.synchronizedMap(new HashMap<>());

    private volatile boolean destroyed = false;

    public void execute(final long requestId, @NonNull final TaskGroup group, @NonNull final Callback callback) {
        if (destroyed) {
            Logger2.warn(TAG, "execute after destroy: " + group.name);
            return;
        }
        // Clears a flag that an earlier cancel left set, so the same group object can run again.
        group.cancelled = false;
        final List<Future<?>> futures = new ArrayList<>();
        // put replaces an earlier run's list; that older collector later finds a different list
        // and stays silent.
        running.put(group, futures);
        final Map<String, Future<Object>> taskFutures = new LinkedHashMap<>();
        for (final Task task : group.tasks) {
            // Each task receives the requestId so it can stamp its Pair answer with it.
            Future<Object> future = executor.submit(() -> task.action.run(requestId));
            taskFutures.put(task.name, future);
            futures.add(future);
        }
        futures.add(executor.submit(() -> {
            // The group deadline is fixed when the collector starts, so tasks awaited later get
            // only what time is left.
            long groupDeadline = System.currentTimeMillis() + group.timeout;
            GroupResult result = new GroupResult();
            for (Task task : group.tasks) {
                Future<Object> future = taskFutures.get(task.name);
                // Example: group timeout 3000 ms, task timeouts 2000 ms each; if the first task
                // took 2000 ms, the second waits min(2000, 1000) = 1000 ms. A wait of 0 times out
                // at once unless the task is already done.
                long wait = Math.min(task.timeout, Math.max(0L, groupDeadline - System.currentTimeMillis()));
                result.results.put(task.name, await(requestId, task, future, wait, group));
            }
            boolean current;
            // The check-and-remove holds the map's own lock, so it cannot interleave with cancel's
            // remove or another execute's put.
            synchronized (running) {
                current = running.get(group) == futures;
                if (current) {
                    running.remove(group);
                }
            }
            if (!current || group.cancelled || destroyed) {
                Logger2.info(TAG, "group cancelled: " + group.name);
                return;
            }
            callback.onResult(requestId, group, result);
        }));
    }

    private GroupResult.TaskResult await(long requestId, Task task, Future<Object> future, long wait, TaskGroup group) {
        try {
            Object value = future.get(wait, TimeUnit.MILLISECONDS);
            // A Pair whose first element is a Long is taken as an (id, data) answer; any other
            // value counts as the data itself, OK unless null.
            if (value instanceof Pair && ((Pair<?, ?>) value).first instanceof Long) {
                Pair<?, ?> answer = (Pair<?, ?>) value;
                // Example: for request 7, an answer Pair(6L, list) comes back FAILED and its list
                // is dropped.
                if ((Long) answer.first != requestId) {
                    return new GroupResult.TaskResult(GroupResult.Status.FAILED, null);
                }
                return new GroupResult.TaskResult(GroupResult.Status.OK, answer.second);
            }
            return new GroupResult.TaskResult(value == null ? GroupResult.Status.FAILED : GroupResult.Status.OK, value);
        } catch (TimeoutException e) {
            Logger2.warn(TAG, "task timeout: " + task.name);
            cancelTask(task, future);
            return new GroupResult.TaskResult(GroupResult.Status.TIMEOUT, null);
        } catch (InterruptedException e) {
            cancelTask(task, future);
            return new GroupResult.TaskResult(GroupResult.Status.CANCELLED, null);
        } catch (Exception e) {
            Logger2.error(TAG, "task failed: " + task.name + ", " + e.getClass().getSimpleName());
            return new GroupResult.TaskResult(group.cancelled ? GroupResult.Status.CANCELLED : GroupResult.Status.FAILED,
                    null);
        }
    }

    private static void cancelTask(Task task, Future<?> future) {
        if (task.onCancel != null) {
            task.onCancel.run();
        }
        // onCancel runs before the interrupt, so the hook can release whatever the task is blocked
        // on.
        future.cancel(true);
    }

    public void cancel(@NonNull TaskGroup group) {
        group.cancelled = true;
        // null when the group never ran or its collector already removed it; then only the flag is
        // set and no hook runs.
        List<Future<?>> futures = running.remove(group);
        if (futures == null) {
            return;
        }
        for (Task task : group.tasks) {
            if (task.onCancel != null) {
                task.onCancel.run();
            }
        }
        // The list holds the collector's future as well, so its waiting get is interrupted too.
        for (Future<?> future : futures) {
            future.cancel(true);
        }
    }

    public void destroy() {
        destroyed = true;
        List<TaskGroup> groups;
        synchronized (running) {
            // Iterating a synchronized map's key set needs the lock, and the copy lets cancel
            // remove entries during the loop.
            groups = new ArrayList<>(running.keySet());
        }
        for (TaskGroup group : groups) {
            cancel(group);
        }
        // Interrupts whatever still runs and refuses later submits; execute already returns early
        // once destroyed is set.
        executor.shutdownNow();
    }

    public interface Callback {
        void onResult(long requestId, @NonNull TaskGroup group, @NonNull GroupResult result);
    }

    public interface Action {
        Object run(long requestId) throws Exception;
    }

    public static class Task {
        private String name;

        private Action action;

        private Runnable onCancel;

        /**
         * Long.MAX_VALUE sets no limit of the task's own, so the group's remaining time decides
         * the wait.
         */
        private long timeout = Long.MAX_VALUE;

        public static TaskBuilder builder() {
            return new TaskBuilder();
        }

        public String getName() {
            return name;
        }
    }

    public static final class TaskBuilder {
        /**
         * build returns this same instance, so calling a setter after build still changes the
         * built task.
         */
        private final Task task = new Task();

        public TaskBuilder name(String name) {
            task.name = name;
            return this;
        }

        public TaskBuilder action(Action action) {
            task.action = action;
            return this;
        }

        public TaskBuilder onCancel(Runnable onCancel) {
            task.onCancel = onCancel;
            return this;
        }

        public TaskBuilder timeout(long timeoutMs) {
            task.timeout = timeoutMs;
            return this;
        }

        public Task build() {
            return task;
        }
    }

    public static class TaskGroup {
        private String name;

        private List<Task> tasks = new ArrayList<>();

        private long timeout = Long.MAX_VALUE;

        /**
         * volatile because cancel sets it on one thread while the collector reads it on another.
         */
        private volatile boolean cancelled = false;

        public static TaskGroupBuilder builder() {
            return new TaskGroupBuilder();
        }

        public String getName() {
            return name;
        }
    }

    public static final class TaskGroupBuilder {
        private final TaskGroup group = new TaskGroup();

        public TaskGroupBuilder name(String name) {
            group.name = name;
            return this;
        }

        public TaskGroupBuilder tasks(List<Task> tasks) {
            // Copies the list, so later changes to the caller's list leave the group unchanged.
            group.tasks = new ArrayList<>(tasks);
            return this;
        }

        public TaskGroupBuilder timeout(long timeoutMs) {
            group.timeout = timeoutMs;
            return this;
        }

        public TaskGroup build() {
            return group;
        }
    }

    /**
     * The outcome of every task of a group, by task name.
     */
    public static class GroupResult {
        /**
         * Insertion-ordered, so results come out in the group's task order; synchronized because
         * it can be read from other threads.
         */
        private final Map<String, TaskResult> results = Collections.synchronizedMap(new LinkedHashMap<>());

        @Nullable
        public TaskResult getResult(String name) {
            return results.get(name);
        }

        @Override
        public String toString() {
            return "GroupResult" + results;
        }

        public enum Status {
            OK, FAILED, TIMEOUT, CANCELLED
        }

        public static class TaskResult {
            private final Status status;

            private final Object data;

            TaskResult(Status status, Object data) {
                this.status = status;
                this.data = data;
            }

            public Status getStatus() {
                return status;
            }

            public Object getData() {
                return data;
            }

            @Override
            public String toString() {
                return String.valueOf(status);
            }
        }
    }

    /**
     * Lets a task's worker wait until the asynchronous call it started has answered.
     */
    public static class Latch {
        /**
         * A count of one: one release opens it for good, and later releases change nothing.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        public void release() {
            latch.countDown();
        }

        public void await() throws InterruptedException {
            latch.await();
        }
    }

    /**
     * Carries an answer from a callback thread back to the waiting task.
     */
    public static class ResultHolder<T> {
        /**
         * volatile so a value set on a callback thread is seen by the task thread that reads it.
         */
        private volatile T value;

        public void set(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
