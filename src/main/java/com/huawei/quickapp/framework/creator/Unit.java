/*
 * A Unit is one named task with a priority, dependencies on other units, an optional process
 * excluder and a wait flag. Units are configured with UnitBuilder and created through UnitFactory,
 * which registers each one in UnitManager by name so later builders can name it as a dependency.
 * Creator then stores the task's future in result, and get lets other code block on that future
 * and read its value.
 */
package com.huawei.quickapp.framework.creator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.SystemUtils3;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Unit
 */
public class Unit<T> implements Comparable<Unit<?>> {
    private static final String TAG = Unit.class.getSimpleName();

    /**
     * Shared marker future that is never run, so get() on it would not return; Creator compares
     * results to it by identity and does not wait on it.
     */
    public static final Future SKIP = new FutureTask(() -> {
        return void.class;
    });

    private String name;

    private ICallable<?> task;

    /**
     * Null until Creator submits the unit or marks it SKIP; it stays null when the unit's
     * dependencies failed.
     */
    private Future<?> result;

    private Priority priority;

    private Map<String, Unit<?>> dependencies;

    private IProcessExcluder processExcluder;

    private int threadPriority;

    /**
     * Tells Creator.get whether to wait for this unit's result.
     */
    private volatile boolean isWait;

    private ICreatorEnvBinder creatorEnvBinder;

    private Unit(@Nullable String name, @NonNull ICallable<?> task, @Nullable Priority priority,
                 @Nullable Map<String, Unit<?>> dependencies, @Nullable IProcessExcluder processExcluder,
                 boolean isWait, int threadPriority) {
        this.name = name;
        this.task = task;
        this.priority = priority;
        this.dependencies = dependencies;
        this.processExcluder = processExcluder;
        this.isWait = isWait;
        this.threadPriority = threadPriority;
    }

    /**
     * Equality and hash include the result, so they change once Creator sets a future on the unit.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Unit<?> unit = (Unit<?>) o;
        return Objects.equals(name, unit.name)
                && Objects.equals(task, unit.task)
                && Objects.equals(result, unit.result)
                && Objects.equals(priority, unit.priority)
                && Objects.equals(dependencies, unit.dependencies)
                && Objects.equals(processExcluder, unit.processExcluder);
    }

    /**
     * Blocks until the task finishes, then converts its value with SystemUtils3.castTo. It returns
     * null if the unit was never submitted or the task failed, and restores the interrupt flag if
     * the wait was interrupted.
     */
    public T get(Class<T> cls) {
        if (this.result == null) {
            return null;
        }

        try {
            T t = SystemUtils3.castTo(this.result.get(), cls, true);
            return t;
        } catch (ExecutionException | InterruptedException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
    }

    public ICreatorEnvBinder getCreatorEnvBinder() {
        return this.creatorEnvBinder;
    }

    @NonNull
    public Map<String, Unit<?>> getDependencies() {
        return this.dependencies;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @NonNull
    public Priority getPriority() {
        return this.priority;
    }

    @Nullable
    public IProcessExcluder getProcessExcluder() {
        return this.processExcluder;
    }

    @Nullable
    public Future<?> getResult() {
        return this.result;
    }

    @NonNull
    public ICallable<?> getTask() {
        return this.task;
    }

    public int getThreadPriority() {
        return this.threadPriority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.task, this.result, this.priority, this.dependencies, this.processExcluder);
    }

    public boolean isWait() {
        return this.isWait;
    }

    public void setCreatorEnvBinder(ICreatorEnvBinder creatorEnvBinder) {
        this.creatorEnvBinder = creatorEnvBinder;
    }

    public void setResult(@NonNull Future<?> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Unit{" +
                "name='" + name +
                ", priority=" + priority +
                '}';
    }

    /**
     * Delegates to Priority, so a sort places the unit with the larger numeric priority first.
     */
    @Override
    public int compareTo(Unit<?> o) {
        return this.priority.compareTo(o.priority);
    }

    /**
     * UnitBuilder
     */
    @SuppressWarnings("unchecked")
    public static class UnitBuilder {
        private String name;

        private ICallable<?> task;

        private Priority priority;

        private int threadPriority = 0;

        /**
         * Starts empty, so a unit built without dependencies gets an empty map.
         */
        private Map<String, Unit<?>> dependencies = new HashMap<>();

        private IProcessExcluder processExcluder;

        /**
         * Units are waited on by default.
         */
        private boolean isWait = true;

        @NonNull
        private <T> Unit<T> build() {
            return new Unit<>(this.name, this.task, this.priority, this.dependencies,
                    this.processExcluder, this.isWait, this.threadPriority);
        }

        /**
         * Resolves each name through UnitManager, so dependencies must be created before this
         * call; unknown names are skipped and null keeps the current map. The map is replaced
         * rather than merged: calling it with [a] and then [b] leaves only b.
         */
        @NonNull
        public UnitBuilder dependencies(@Nullable Collection<String> unitNames) {
            if (unitNames == null) {
                return this;
            }

            this.dependencies = new ConcurrentHashMap<>(unitNames.size());
            for (String s : unitNames) {
                Unit dd = UnitManager.getInstance().get(s);
                if (dd == null) {
                    new StringBuilder().append("Cannot get unit, name: ").append(s);
                    continue;
                }

                this.dependencies.put(dd.getName(), dd);
            }

            return this;
        }

        /**
         * Replaces the map as given, without resolving or copying it.
         */
        @NonNull
        public UnitBuilder dependencies(@Nullable Map<String, Unit<?>> dependencies) {
            this.dependencies = dependencies;

            return this;
        }

        @NonNull
        public UnitBuilder isWait(boolean wait) {
            this.isWait = wait;

            return this;
        }

        @NonNull
        public UnitBuilder name(@NonNull String name) {
            this.name = name;

            return this;
        }

        @NonNull
        public UnitBuilder priority(@NonNull Priority priority) {
            this.priority = priority;

            return this;
        }

        @NonNull
        public UnitBuilder processExcluder(@Nullable IProcessExcluder processExcluder) {
            this.processExcluder = processExcluder;

            return this;
        }

        @NonNull
        public UnitBuilder task(@NonNull ICallable<?> task) {
            this.task = task;

            return this;
        }

        @NonNull
        public UnitBuilder threadPriority(int priority) {
            this.threadPriority = priority;

            return this;
        }
    }

    /**
     * UnitFactory
     */
    public static class UnitFactory {
        private static final Object LOCK = new Object();
        private static volatile UnitFactory instance;

        private UnitFactory() {
        }

        /**
         * Double-checked lazy singleton; the volatile field makes the published instance visible
         * to other threads.
         */
        @NonNull
        public static UnitFactory getInstance() {
            if (UnitFactory.instance == null) {
                synchronized (UnitFactory.LOCK) {
                    if (UnitFactory.instance == null) {
                        UnitFactory.instance = new UnitFactory();
                    }
                }
            }

            return UnitFactory.instance;
        }

        /**
         * If a unit with the builder's name is already registered, that unit is returned and the
         * builder's other settings are ignored; otherwise the new unit is built and registered
         * under its name.
         */
        @Nullable
        public <T> Unit<T> create(@NonNull UnitBuilder builder) {
            Unit<T> unit = this.getIfExist(builder.name);
            if (unit != null) {
                return unit;
            }

            unit = builder.build();
            UnitManager.getInstance().add(unit);

            return unit;
        }

        @Nullable
        public <T> Unit<T> getIfExist(@NonNull String name) {
            if (UnitManager.getInstance().exist(name)) {
                new StringBuilder().append("Unit is existed, name: ").append(name);

                return (Unit<T>) SystemUtils3.castTo(UnitManager.getInstance().get(name),
                        Unit.class, false);
            }

            return null;
        }

        /**
         * Always builds a new unit and overwrites any registered unit of the same name; units that
         * already hold the old one as a dependency keep the old reference.
         */
        @Nullable
        public <T> Unit<T> replaceIfExist(@NonNull UnitBuilder builder) {
            Unit<T> unit = builder.build();
            UnitManager.getInstance().replace(unit);

            return unit;
        }
    }

    /**
     * Task run for a unit.
     */
    @FunctionalInterface
    public interface ICallable<V> {
        V call(Unit<?> unit) throws Exception;
    }
}
