/*
 * Writes the looked-up display name into the message view through a formatted string, unless the
 * fallback already set the shared isDone flag; setting the flag first turns the pending fallback
 * into a no-op.
 */
package com.huawei.fastapp;

public class DisplayNameTextTask implements Runnable {
    public final DelayedLabelTask task;

    public final boolean[] isDone;

    public final String label;

    public DisplayNameTextTask(DelayedLabelTask task, boolean[] isDone, String label) {
        this.task = task;
        this.isDone = isDone;
        this.label = label;
    }

    @Override
    public void run() {
        if (isDone[0]) {
            return;
        }
        isDone[0] = true;
        if (task.view != null) {
            task.view.setText(task.context.getString(R.string.message_3_without_crack, label));
        }
    }
}
