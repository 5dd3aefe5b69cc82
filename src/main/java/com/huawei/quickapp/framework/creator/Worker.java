/*
 * Wraps a named single-thread executor and passes every ExecutorService call straight to it, while
 * the nested WorkerFactory singleton keeps one worker per name in a shared map. Callers obtain a
 * worker with WorkerFactory.getInstance().create(name), which reuses a worker that is still
 * running or builds a fresh one. destroy(name) and clearWorkers() stop workers with shutdownNow
 * and remove them from the map. create and destroy synchronize on the same LOCK that guards the
 * singleton, so racing create calls for one name end up with the same worker.
 */
package com.huawei.quickapp.framework.creator;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Worker implements ExecutorService {

    /**
     * Core and maximum size are both 1, so each worker has exactly one thread and runs its tasks
     * one at a time in the order the unbounded queue receives them.
     */
    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_POOL_SIZE = 1;

    /**
     * Keep-alive only applies to threads above the core size, so with core equal to maximum it has
     * no effect.
     */
    private static final int KEEP_ALIVE_TIME_S = 0;

    private String name;
    private ExecutorService service;

    private Worker(@NonNull String name, @NonNull ExecutorService  service) {
        this.name = name;
        this.service = service;
    }

    @Override
    public boolean awaitTermination(long l, TimeUnit timeUnit) throws InterruptedException {
        return service.awaitTermination(l, timeUnit);
    }

    /**
     * Two workers are equal only when their names match and their services are equal. hashCode
     * hashes the same two fields, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (o instanceof Worker) {
            Worker worker = (Worker) o;
            return Objects.equals(name, worker.name) &&
                    Objects.equals(service, worker.service);
        }
        return false;
    }

    @Override
    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

    public String getName() {
        return name;
    }

    public ExecutorService getService() {
        return service;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, service);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        return service.invokeAll(collection);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long l, TimeUnit timeUnit) throws InterruptedException {
        return service.invokeAll(collection, l, timeUnit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws ExecutionException, InterruptedException {
        return service.invokeAny(collection);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long l, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        return service.invokeAny(collection, l, timeUnit);
    }

    @Override
    public boolean isShutdown() {
        return service.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return service.isTerminated();
    }

    @Override
    public void shutdown() {
        service.shutdown();
    }

    /**
     * Interrupts the running task and returns the queued tasks that never started.
     */
    @Override
    public List<Runnable> shutdownNow() {
        return service.shutdownNow();
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        return service.submit(runnable);
    }

    @Override
    public <T> Future<T> submit(Runnable runnable, T t) {
        return service.submit(runnable, t);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return service.submit(callable);
    }

    @Override
    public String toString() {
        return "Worker{" +
                "name='" + name + '\'' +
                ", service=" + service +
                '}';
    }

    public static class WorkerFactory {

        /**
         * Maps each name to its current worker. ConcurrentHashMap lets the lock-free lookups in
         * create and destroy run alongside writes made under LOCK.
         */
        private Map<String, Worker> workers;

        private  WorkerFactory () {
            workers = new ConcurrentHashMap<>();
        }

        /**
         * Uses double-checked locking. The volatile instance field makes a fully built factory
         * visible to threads that skip the synchronized block.
         */
        public static WorkerFactory getInstance() {
            if (instance == null) {
                synchronized (LOCK) {
                    if (instance == null) {
                        instance = new WorkerFactory();
                    }
                }
            }
            return instance;
        }

        private static volatile WorkerFactory instance;
        private static final Object LOCK = new Object();
        private static final String DEFAULT_THREAD_GROUP = "CREATOR-WORKER";


        /**
         * Removing entries through destroy while iterating is allowed here, because
         * ConcurrentHashMap iterators are weakly consistent and do not throw
         * ConcurrentModificationException.
         */
        public void clearWorkers() {
            if (workers != null && !workers.isEmpty()) {
                for (Map.Entry<String, Worker> pair : workers.entrySet()) {
                    destroy(pair.getKey());
                }
            }
        }

        /**
         * Example: create("a") on an empty map builds a worker and stores it. A second create("a")
         * gets that same object from the fast path. After destroy("a"), or once that worker has
         * been shut down, the next call builds a new worker and replaces the map entry.
         */
        public Worker create(@NonNull String name) {
            {
                // This lock-free fast path may see a stale entry, so the lookup is repeated under
                // LOCK before a new executor is built.
                Worker worker = workers.get(name);
                if (worker != null && !worker.isShutdown() && !worker.isTerminated()) {
                            return worker;
                }
            }
            Worker result;
            synchronized (LOCK) {
                Worker worker = workers.get(name);
                if (worker != null && !worker.isShutdown() && !worker.isTerminated()) {
                    result = worker;
                }else {
                    ThreadFactory threadFactory = new NamedThreadFactory(name, DEFAULT_THREAD_GROUP);
                    // With an unbounded queue, tasks are only rejected after shutdown. This policy
                    // then discards them rather than running them on the calling thread.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME_S,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory,
                            new ThreadPoolExecutor.CallerRunsPolicy());
                    result = new Worker(name, executor);
                    workers.put(name, result);

                }
             }
            // Return the worker found or built under the lock.
            return result;
        }

        public void destroy(String name) {
            // This is a cheap check without the lock. It is repeated under LOCK because another
            // thread may remove the entry in between.
            if (workers.get(name) == null) {
               return;
            }
            synchronized (LOCK) {
               Worker worker = workers.get(name);
               if ( worker == null) {
                   return;
               }
               FastLogUtils.iF("WORKERS", "shutdownNow : " + name );
               worker.shutdownNow();
               workers.remove(name);
            }
        }
    }


}
