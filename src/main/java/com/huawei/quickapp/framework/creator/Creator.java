/*
 * Creator splits the given groups into UI-thread and worker lists, indexes every unit by name and
 * binds itself to each unit as its environment. startWorker creates one worker per work group plus
 * one main worker, then submits each group's units in priority order, work groups first. Before
 * submitting, it skips units excluded for this process and units whose dependencies failed. Work
 * units run their task on their group's worker, while UI units are handed to the UI thread through
 * the main worker. get, which needs startWorker to have run, waits on each unit's future and
 * reports success only when failedUnits stayed empty.
 */
package com.huawei.quickapp.framework.creator;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Creator
 */
public class Creator implements ICreatorEnvBinder {
    private static final String TAG = Creator.class.getSimpleName();

    /**
     * Groups flagged as UI thread go to mainGroup and all others to workGroup. Both are
     * scheduled by startWorker.
     */
    private List<Group> mainGroup;
    private List<Group> workGroup;
    private Group singelGroup;

    /**
     * One executor per work group, appended by startWorker; group i of workGroup is submitted to
     * the worker at index i modulo this list's size.
     */
    private List<Worker> workWorkers;
    /**
     * Single executor created on the first startWorker call and reused afterwards; its tasks only
     * hand UI units on to ThreadUtils.runOnUiThread.
     */
    private Worker mainWorker;

    private String name;

    /**
     * Every registered unit keyed by name, so a later unit with the same name replaces an earlier
     * one; get walks this map to collect results.
     */
    private Map<String, Unit<?>> allUnits;
    /**
     * Units that failed, were never submitted or had a failed dependency; a ConcurrentHashMap
     * because worker threads, the UI thread and the caller all write to it.
     */
    private Map<String, Unit<?>> failedUnits;

    /**
     * Set only at the end of startWorker; get returns false until then.
     */
    private volatile boolean isWorkerStarted = false;

    private volatile boolean isInterrupted = false;

    /**
     * Per-creator counter used as each new worker's name: with two work groups the workers are
     * named 0 and 1 and the main worker 2.
     */
    private int sWorkIndex = 0;

    private String curProcess;

    /**
     * Splits groups by their UI flag and registers all units; no worker exists until startWorker
     * runs.
     */
    public Creator(@NonNull String curProcess, @NonNull String name, @NonNull Collection<Group> groups) {
        this.name = name;
        this.curProcess = curProcess;
        this.mainGroup = new LinkedList<>();
        this.workGroup = new LinkedList<>();
        for (Group group : groups) {
            if (group.isUiThread()) {
                this.mainGroup.add(group);
            } else {
                this.workGroup.add(group);
            }
        }

        if (allUnits == null) {
            allUnits = new HashMap<>();
        }
        if (failedUnits == null) {
            failedUnits = new ConcurrentHashMap<>();
        }
        putAllUnits(mainGroup);
        putAllUnits(workGroup);

        if (this.workWorkers == null) {
            workWorkers = new LinkedList<>();
        }
    }

    /**
     * Returns false if any dependency has no future yet or its future ended with an exception,
     * recording that dependency in failedUnits. Because get() is called on each dependency without
     * a timeout, the submitting thread blocks here until those dependencies finish, which is what
     * orders them. A dependency in a group that is submitted later has no future yet and fails
     * this check.
     */
    private boolean checkDependencies(@NonNull Unit<?> unit) {
        boolean res = true;
        for (Unit<?> v : unit.getDependencies().values()) {
            if (v.getResult() == null) {
                String.format(Locale.ROOT,
                        "unit dependency is have wrong execution order, unit: %s dependency: %s", unit, v);
                failedUnits.put(v.getName(), v);
                res = false;
            } else {
                try {
                    if (v.getResult() != null) {
                        v.getResult().get();
                    }
                } catch (ExecutionException | InterruptedException e) {
                    String.format(Locale.ROOT,
                            "unit dependency is execution , unit: %s dependency: %s", unit, v);
                    failedUnits.put(v.getName(), v);
                    res = false;
                }
            }
        }

        return res;
    }

    /**
     * A unit without an excluder is never excluded; otherwise the excluder decides for this
     * creator's process name.
     */
    private boolean checkShouldExclude(@NonNull Unit<?> unit) {
        IProcessExcluder excluder = unit.getProcessExcluder();
        if (excluder != null && excluder.exclude(unit, curProcess)) {
            String.format(Locale.ROOT, "Exclude unit: %s from process: %s", unit.getName(), curProcess);
            return true;
        }

        return false;
    }

    private Worker getWorkWorker(int groupIndex) {
        return workWorkers.get(getWorkerIndex(groupIndex));
    }

    /**
     * Wraps a group index onto the worker list; for example, index 4 with 3 workers gives worker
     * 1.
     */
    private int getWorkerIndex(int k) {
        return Math.abs(k) % workWorkers.size();
    }

    /**
     * Binds this creator to each unit so its task can read the process name or interrupt the run,
     * then indexes the unit by name.
     */
    private void putAllUnits(@NonNull List<Group> groups) {
        for (Group g : groups) {
            for (Unit<?> unit : g.getUnits()) {
                unit.setCreatorEnvBinder(this);
                allUnits.put(unit.getName(), unit);
                new StringBuilder().append("ALL UNITS :").append(unit.getName());
            }
        }
    }

    /**
     * Walks the UI groups in list order, sorting each group's units by Priority (larger numeric
     * value first) before submitting them.
     */
    private void startMain(@NonNull List<Group> groups) {
        for (Group g : groups) {
            List<Unit<?>> units = new LinkedList<>(g.getUnits());
            Collections.sort(units);
            for (Unit<?> unit : units) {
                if (checkShouldExclude(unit)) {
                    String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit, processName());
                    // SKIP marks the unit as deliberately not run, so get neither waits on it nor
                    // counts it as failed.
                    unit.setResult(Unit.SKIP);
                    continue;
                }

                // The unit keeps a null result here, so get will also record it as failed.
                if (!checkDependencies(unit)) {
                    failedUnits.put(unit.getName(), unit);
                    String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s", unit);
                    continue;
                }
                // The future completes with void.class, never with the task's value; exceptions
                // thrown by the task are caught in the UI callback and only appear in failedUnits.
                unit.setResult(this.mainWorker.submit(() -> {
                    String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit, processName());
                    ThreadUtils.runOnUiThread(() -> {
                        try {
                            unit.getTask().call(unit);
                        } catch (Throwable ex) {
                            failedUnits.put(unit.getName(), unit);
                            new StringBuilder().append("Run unit in UI thread failed, unit: ").append(unit);
                        }
                    });

                    return void.class;
                }));

                String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit, processName());
            }
        }
    }

    /**
     * Same flow as startMain, except that each unit's task runs directly on its group's worker and
     * the future carries the task's return value or its exception.
     */
    private void startWork(@NonNull List<Group> groups) {
        for (int i = 0; i < groups.size(); i++) {
            Group g = groups.get(i);
            List<Unit<?>> units = new LinkedList<>(g.getUnits());
            Collections.sort(units);
            for (Unit<?> unit : units) {
                if (checkShouldExclude(unit)) {
                    String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit, processName());
                    unit.setResult(Unit.SKIP);
                    continue;
                }

                if (!checkDependencies(unit)) {
                    failedUnits.put(unit.getName(), unit);
                    String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s", unit);
                    continue;
                }
                unit.setResult(this.getWorkWorker(i).submit(() -> {
                    String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit, processName());

                    return unit.getTask().call(unit);
                }));

                String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit, processName());
            }
        }
    }

    /**
     * shutdown rejects new submissions but lets queued and running tasks finish; mainWorker is
     * still null if startWorker never ran.
     */
    public void destroy() {
        if (this.mainWorker != null) {
            this.mainWorker.shutdown();
        }

        for (ExecutorService es : workWorkers) {
            es.shutdown();
        }
    }

    /**
     * The timeout bounds each waiting unit separately, so with three units and one second the call
     * can take about three seconds. Units built with isWait false are not waited on. Exceptions
     * and timeouts add the unit to failedUnits, and the result is false if any unit failed at any
     * point in the run.
     */
    public boolean get(long timeout, TimeUnit unit) {
        new StringBuilder().append("Creator haven't been started, name: ").append(isWorkerStarted);
        if (!this.isWorkerStarted) {
            new StringBuilder().append("Creator haven't been started, name: ").append(this.name);

            return false;
        }

        for (Unit<?> v : allUnits.values()) {
            Future<?> result = v.getResult();

            // A null future means the unit was never submitted, for example because its
            // dependencies failed.
            if (result == null) {
                failedUnits.put(v.getName(), v);
                String.format(Locale.ROOT, "Unit: %s occur unExcepted error", v);
                continue;
            } else if (result == Unit.SKIP) {

                continue;
            }

            try {
                if (v.isWait()) {
                    // Only the wait is bounded; a timed-out task keeps running.
                    result.get(timeout, unit);
                }
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                failedUnits.put(v.getName(), v);
                String.format(Locale.ROOT, "Unit: %s exception: %s", v, e);
            }
        }

        return failedUnits.isEmpty();
    }

    public String getName() {
        return name;
    }

    /**
     * Ignored unless both name and process match this creator. New groups are appended to the
     * existing lists and all units are re-registered; they run only when startWorker is called
     * again.
     */
    public Creator injectGroups(@NonNull String curProcess, @NonNull String name, @NonNull Collection<Group> groups) {
        FastLogUtils.iF(TAG, "injectGroups");
        if (!name.equals(this.name) || !curProcess.equals(this.curProcess)) {
            FastLogUtils.eF(TAG, "injectGroups failed name not same");
            return this;
        }
        if (this.mainGroup == null) {
            this.mainGroup = new LinkedList<>();
        }
        if (this.workGroup == null) {
            this.workGroup = new LinkedList<>();
        }
        for (Group group : groups) {
            if (group.isUiThread()) {
                this.mainGroup.add(group);
            } else {
                this.workGroup.add(group);
            }
        }
        this.putAllUnits(mainGroup);
        this.putAllUnits(workGroup);

        return this;
    }

    @Override
    public void interrupt() {
        // Sets the flag and then shuts the executors down; tasks that are already running are not
        // stopped by this.
        this.isInterrupted = true;
        destroy();
    }

    public boolean isInterrupted() {
        return this.isInterrupted;
    }

    public void printResult() {
        String.format(Locale.ROOT, "All Unit: %s Failed Unit: %s", allUnits.size(),
                failedUnits.size()
        );

        String.format(Locale.ROOT, "All Unit: %s All Unit: %s", allUnits.size(), allUnits.keySet().toString());

        String.format(Locale.ROOT, "Failed Unit Names: %s", failedUnits.keySet().toString());
    }

    @Override
    @NonNull
    public String processName() {
        return this.curProcess;
    }

    /**
     * Each call appends one new worker per work group and then submits every group in both lists,
     * so a second call resubmits units that already ran. Work units are submitted before UI units,
     * so on the first call a UI unit can depend on a work unit, while a work unit that depends on
     * a UI unit finds no future and fails.
     */
    public void startWorker() {
        new StringBuilder().append("Start creator: ").append(this.name);
        if (CollectionUtils.isEmpty(workWorkers)) {
            for (int i = 0, size = this.workGroup.size(); i < size; i++) {
                workWorkers.add(Worker.WorkerFactory.getInstance().create(String.valueOf(sWorkIndex++)));
            }
        } else {
            for (int i = 0, size = this.workGroup.size(); i < size; i++) {
                workWorkers.add(Worker.WorkerFactory.getInstance().create(String.valueOf(sWorkIndex++)));
            }
        }
        startWork(this.workGroup);
        if (this.mainWorker == null) {
            this.mainWorker = Worker.WorkerFactory.getInstance().create(String.valueOf(sWorkIndex++));
        }
        startMain(this.mainGroup);
        this.isWorkerStarted = true;
    }
}
