package com.syvonix.lib.applet.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object FixedRateScheduler {

    /**
     * Schedules a multiple-repetable action to run either on the same thread
     * as the given [executorService] or on the main thread.
     *
     * The action starts after the [initialDelay]
     * and repeats every [period] of time until the [repeatCount] runs out
     * (e.g. [repeatCount]=1 means the [action] will only run once (initial launch)).
     * During its execution the [action] has access to the current repetition
     * (starting from 1) and also to the active [ScheduledExecutorService].
     * The [onComplete] callback is executed when the [action] is ended and the [ScheduledExecutorService] is shutted down.
     *
     * NB: if [onMainThread] is 'true', the [action] is posted on [MainThreadUtils.mainHandler2],
     * so the execution can be delayed depending on the state of the Main UI thread.
     *
     * NB2: if your [action] performs lengthy operations (download, disk I/O, etc),
     * consider running it on a separate [ScheduledExecutorService].
     *
     * The function returns a [ScheduledExecutorService] so you can cancel the task.
     * It also allows you to reuse the same execution thread for several tasks.
     *
     * @param onMainThread defines if the [action] runs on [UI thread][MainThreadUtils.mainHandler2] ('true')
     *                     or on the same thread as [executorService] ('false');
     * @param timeUnit defines the units of [initialDelay] and [period];
     * @param initialDelay wait time until the first execution of [action] starts;
     * @param period [action] execution frequency;
     * @param repeatCount how many times the [action] is executed.
     * @param executorService a [ScheduledExecutorService] used to launch [action] after a certain amount of time
     */
    fun scheduleRepeatingWithCallback(
        action: (Long, ScheduledExecutorService) -> Unit,
        onComplete: (() -> Unit)?,
        repeatCount: Long,
        initialDelay: Long,
        period: Long,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        onMainThread: Boolean = false,
        executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    ): ScheduledExecutorService {
        // The counter starts at 0 and is incremented before each action, so the first action sees
        // 1.
        val counter = AtomicLong(0)

        // With scheduleAtFixedRate, runs never overlap. A late run just starts later, and an
        // exception thrown from a run suppresses every later run.
        executorService.scheduleAtFixedRate(
            RepeatingTask(
                counter,
                onMainThread,
                action,
                executorService,
                repeatCount,
                onComplete
            ),
            initialDelay,
            period,
            timeUnit
        )

        return executorService
    }

    /**
     * Schedules a repeatable action to run either on the same thread
     * as the given [executorService] or on the main thread.
     *
     * The action starts after the [initialDelay]
     * and repeats every [period] of time.
     * During its execution the [action] has access to the current repetition
     * (starting from 1) as well as the active [ScheduledExecutorService].
     *
     * NB: if [onMainThread] is 'true', the [action] is posted on [MainThreadUtils.mainHandler2],
     * so the execution can be delayed depending on the state of the Main UI thread.
     *
     * NB2: if your [action] performs lengthy operations (download, disk I/O, etc),
     * consider running it on a separate [ScheduledExecutorService].
     *
     * The function returns a [ScheduledExecutorService] so you can cancel the task.
     * It also allows you to reuse the same execution thread for several tasks.
     *
     * @param onMainThread defines if the [action] runs on [UI thread][MainThreadUtils.mainHandler2] ('true')
     *                     or on the same thread as [executorService] ('false');
     * @param timeUnit defines the units of [initialDelay] and [period];
     * @param initialDelay wait time until the first execution of [action] starts;
     * @param period [action] execution frequency;
     * @param executorService a [ScheduledExecutorService] used to launch [action] after a certain amount of time
     */
    fun scheduleRepeating(
        action: (Long, ScheduledExecutorService) -> Unit,
        initialDelay: Long,
        period: Long,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        onMainThread: Boolean = false,
        executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    ): ScheduledExecutorService {
        val counter = AtomicLong(0)

        executorService.scheduleAtFixedRate(
            CountingTask(counter, onMainThread, action, executorService),
            initialDelay,
            period,
            timeUnit
        )

        return executorService
    }

    private class RepeatingTask(
        private val counter: AtomicLong,
        private val onMainThread: Boolean,
        private val action: (Long, ScheduledExecutorService) -> Unit,
        private val executorService: ScheduledExecutorService,
        private val repeatCount: Long,
        private val onComplete: (() -> Unit)?
    ) : Runnable {

        override fun run() {
            val repetition = counter.incrementAndGet()
            if (onMainThread) {
                MainThreadUtils.mainHandler2.post {
                    action(repetition, executorService)
                }
            } else {
                action(counter.get(), executorService)
            }
            // Example: with repeatCount = 3, the third run shuts the executor down. Any
            // repeatCount of 1 or less stops after the first run.
            if (counter.get() >= repeatCount) {
                // This shuts down the whole executor, which also ends any other tasks sharing it.
                executorService.shutdown()
                onComplete?.let {
                    if (onMainThread) {
                        // The action and onComplete are both posted to the same handler, so
                        // onComplete runs after the final action.
                        MainThreadUtils.mainHandler2.post(RunFunctionTask(it))
                    } else {
                        it()
                    }
                }
            }
        }

        private class RunFunctionTask(private val function: () -> Unit) : Runnable {
            override fun run() = function()
        }
    }


    private class CountingTask(
        private val counter: AtomicLong,
        private val onMainThread: Boolean,
        private val action: (Long, ScheduledExecutorService) -> Unit,
        private val executorService: ScheduledExecutorService
    ) : Runnable {

        /**
         * Never stops itself. It ends only when the caller shuts down the returned executor.
         */
        override fun run() {
            val repetition = counter.incrementAndGet()
            if (onMainThread) {
                MainThreadUtils.mainHandler2.post {
                    action(repetition, executorService)
                }
            } else {
                action(counter.get(), executorService)
            }
        }

    }
}
