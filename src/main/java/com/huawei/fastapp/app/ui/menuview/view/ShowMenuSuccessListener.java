/*
 * Receives the result of showMenu's task in the shortcut flow; only true, meaning the sheet was
 * shown after its cards loaded, starts the animation at the task's position.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * The listener after show menu succeeded
 */
public class ShowMenuSuccessListener implements OnSuccessListener<Boolean> {
    private final ScheduledShowTask task;

    public ShowMenuSuccessListener(final ScheduledShowTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Boolean hasShow) {
        if (hasShow) {
            task.dialog.playMenuAnimation(task.position);
        }
    }
}
