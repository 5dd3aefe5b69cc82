/*
 * Runs on the handler one second after the label lookup starts and writes the generic jump text,
 * unless the display-name task already set the shared isDone flag; it then sets the flag itself.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class FallbackTextTask implements Runnable {
    public final DelayedLabelTask task;

    public final boolean[] isDone;

    public FallbackTextTask(DelayedLabelTask task, boolean[] isDone) {
        this.task = task;
        this.isDone = isDone;
    }

    @Override
    public void run() {
        if (isDone[0]) {
            return;
        }
        isDone[0] = true;

        if (task.view != null) {
            FastLogUtils.iF(JumpToOtherAppUtils.TAG, "quick app open  other app");
            task.view.setText(task.context.getString(R.string.jump_to_other_app));
        }
    }
}
