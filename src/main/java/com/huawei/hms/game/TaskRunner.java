/*
 * Runs queued GameTasks one at a time in insertion order, with the task list as the lock shared by
 * adding, running and callbacks. A task reports through TaskCallback: onContinue drops it from the
 * head, records its code and reason, and starts the next task. onStop ends the chain and passes
 * its own code and reason straight to the caller. When the list runs out, the caller gets the code
 * and message from the last continued task, or 0 and null if none ran.
 */
package com.huawei.hms.game;

import java.util.ArrayList;
import java.util.List;

public class TaskRunner {
    private static final String TAG = "w";
    private final List<GameTask> tasks = new ArrayList();
    private String message = null;
    private int code = 0;

    public interface ResultCallback2 {
        void onResult(int i, String str);
    }

    public void addTask(GameTask taskItem) {
        synchronized (this.tasks) {
            this.tasks.add(taskItem);
        }
    }

    public void runTasks(final ResultCallback2 callback) {
        String str = TAG;
        BuoyLogger.info(str, "start to run task");
        synchronized (this.tasks) {
            BuoyLogger.info(str, "is there any task in the list");
            // An empty list ends the run with whatever code and message the last onContinue
            // stored.
            if (this.tasks.size() == 0) {
                BuoyLogger.info(str, "there is no task");
                callback.onResult(this.code, this.message);
                return;
            }
            GameTask task = this.tasks.get(0);
            // Null entries are removed and the run restarts on the next entry.
            if (task == null) {
                this.tasks.remove(0);
                runTasks(callback);
            } else {
                task.run(new TaskCallback() {
                    @Override
                    public void onContinue(int errorCode, String errorReason) {
                        BuoyLogger.info(TaskRunner.TAG, "handle the task:onContinue");
                        synchronized (TaskRunner.this.tasks) {
                            // Guards against removing from a list that was emptied in the
                            // meantime.
                            if (TaskRunner.this.tasks.size() > 0) {
                                TaskRunner.this.tasks.remove(0);
                            }
                            TaskRunner.this.message = errorReason;
                            TaskRunner.this.code = errorCode;
                            TaskRunner.this.runTasks(callback);
                        }
                    }

                    @Override
                    public void onStop(int errorCode, String errorReason) {
                        BuoyLogger.info(TaskRunner.TAG, "handle the task:onStop");
                        // The stopped task stays at the head of the list and the tasks after it
                        // are not run.
                        callback.onResult(errorCode, errorReason);
                    }
                });
            }
        }
    }
}
