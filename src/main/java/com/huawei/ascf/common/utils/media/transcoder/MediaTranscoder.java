package com.huawei.ascf.common.utils.media.transcoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Transform media data from one format to another or compress it by request.
 * Warning: all method in the class should be called at the ui thread
 */
public class MediaTranscoder {
    private static final String LOG_TAG = "MediaTranscoder";
    private static final Object instanceLock = new Object();
    private static volatile MediaTranscoder instance;

    private final Object queueLock = new Object();

    /**
     * Current waiting task.
     */
    private final ConcurrentLinkedQueue<MediaTranscodeTask.TaskDescriptor<?, ?>> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * -1 means no task is current; descriptor ids start at 0.
     */
    private volatile int currentTaskId = -1;
    private volatile MediaTranscodeTask currentTask = null;

    /**
     * whether has transcode task is running.
     */
    private volatile boolean running = false;
    /**
     * whether the task is aborted.
     * When a new task is started, set it to false.
     * When all tasks are aborted, set it to true.
     */
    private volatile boolean aborted = false;


    private MediaTranscoder() {
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static MediaTranscoder getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MediaTranscoder();
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Pops one descriptor per call. An empty queue ends the batch and reports aborted, which is
     * true only if abortAll ran after the last task started.
     */
    private void startNextTask(@Nullable CompleteCallback completeCallback) {
        AscfTrace.d(LOG_TAG, "startTranscodeTask");
        synchronized (queueLock) {
            AscfTrace.d(LOG_TAG, "startTranscodeTask synchronized");
            MediaTranscodeTask.TaskDescriptor<?, ?> descriptor = pendingTasks.poll();
            if (descriptor != null) {
                AscfTrace.d(LOG_TAG, "startTranscodeTask descriptor != null " + descriptor.getTaskId() + " " + aborted);
                running = true;
                aborted = false;
                // The task's completion goes through onTaskComplete and runNext, which pops the
                // next descriptor. That chain is what drives the queue, one task at a time.
                currentTask = descriptor.createTask((isCancelled) ->
                        this.onTaskComplete(descriptor, completeCallback, isCancelled));
                currentTask.execute();
                currentTaskId = descriptor.getTaskId();
            } else {
                AscfTrace.d(LOG_TAG, "startTranscodeTask descriptor == null " + aborted);
                running = false;
                currentTask = null;
                currentTaskId = -1;
                if (completeCallback != null) {
                    completeCallback.onComplete(aborted);
                }
            }
        }
    }

    private void onTaskComplete(MediaTranscodeTask.TaskDescriptor<?, ?> taskDescriptor,
                                @Nullable CompleteCallback completeCallback,
                                boolean isCancelled) {
        AscfTrace.i(LOG_TAG, "Task is complete. start next compress Task.");
        AscfTrace.d(LOG_TAG, "startTranscodeTask done " + taskDescriptor.getTaskId() + " " + isCancelled);
        ThreadUtil.runOnUiThread(() -> runNext(completeCallback));
    }

    public void submit(@NonNull List<MediaTranscodeTask.TaskDescriptor<?, ?>> tasks,
                       @Nullable CompleteCallback completeCallback) {
        ThreadUtil.runOnUiThread(()->enqueueAndStart(tasks, completeCallback));
    }

    /**
     * An empty list completes at once with false and leaves the queue and state untouched.
     */
    private void enqueueAndStart(List tasks, CompleteCallback completeCallback) {
        if (tasks.isEmpty()) {
            if (completeCallback != null) {
                completeCallback.onComplete(false);
            }
            return;
        }
        if (enqueueTasks(tasks, completeCallback)) {
            startNextTask(completeCallback);
        }
    }

    /**
     * All or nothing: while a task is current the whole new batch is refused. Each task gets
     * onFailure and the batch callback gets false, so nothing is queued.
     */
    private boolean enqueueTasks(List<MediaTranscodeTask.TaskDescriptor<?, ?>> tasks,
                                 @Nullable CompleteCallback completeCallback) {
        if ((currentTaskId != -1) && (currentTask != null)) {
            for (MediaTranscodeTask.TaskDescriptor<?, ?> task : tasks) {
                if (task.getCallback() != null) {
                    task.getCallback().onFailure(task, "existing task is still running.");
                }
            }
            if (completeCallback != null) {
                completeCallback.onComplete(false);
            }
            return false;
        }
        // ConcurrentLinkedQueue rejects null elements with NullPointerException.
        return pendingTasks.addAll(tasks);
    }

    /**
     * Do start another task
     *
     * @param completeCallback the task queue complete callback
     */
    private void runNext(@Nullable CompleteCallback completeCallback) {
        startNextTask(completeCallback);
    }


    /**
     * Abort all task in the pendingTasks
     * Note: if subclass use context object in the task execute method, may be NullPointException or Send life cycle issue
     * if context is Activity.this and task execute method delay more than Activity life cycle.
     */
    public void abortAll() {
        // The queue is cleared and the current task is asked to cancel. When that task reports
        // completion, the queue is found empty and the batch callback gets true.
        ThreadUtil.runOnUiThread(this::abortAllInternal);
    }

    private void abortAllInternal() {
        abortTask(-1);
    }

    /**
     * Abort by id
     *
     * @param taskId the id of the task to abort, or -1 to abort all tasks
     */
    private void abortTask(int taskId) {
        // -1 aborts everything. Any other id drops a task that is still queued, or cancels the
        // running one.
        if (taskId == -1) {
            synchronized (queueLock) {
                // set abort before cleanAll Task, in case the cancel oprate is too quick.
                aborted = true;
                pendingTasks.clear();
                AscfTrace.d(LOG_TAG, "abortTask 1 " + aborted);
                // Cancelling is only a request. The batch callback fires later, when the task
                // itself reports completion.
                if (currentTask != null) {
                    currentTask.cancelTask();
                }
                AscfTrace.d(LOG_TAG, "abortTask 2 " + aborted);
            }
        } else {
            synchronized (queueLock) {
                // not the running task: remove it from the wait queue
                if (taskId != currentTaskId) {
                    boolean found = false;
                    for (Iterator<MediaTranscodeTask.TaskDescriptor<?, ?>> it = pendingTasks.iterator(); it.hasNext(); ) {
                        if (it.next().getTaskId() == taskId) {
                            found = true;
                            AscfTrace.i(LOG_TAG, "Remove not start task.ID = " + taskId);
                            it.remove();
                            break;
                        }
                    }
                    if (!found) {
                        AscfTrace.i(LOG_TAG, "Not found task in wait queue");
                    }
                } else if (currentTask != null) {
                    currentTask.cancelTask();
                }
            }
        }
    }

    /**
     * Same as abortAll.
     */
    public void cancelAll() {
        abortAll();
    }
}
