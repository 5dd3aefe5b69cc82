/*
 * Queued by scheduleShow after a shortcut is created: calls showMenu and attaches a
 * ShowMenuSuccessListener, which plays the animation for position once the menu reports it was
 * shown.
 */
package com.huawei.fastapp.app.ui.menuview.view;

/**
 * Shows the menu and then plays the shortcut animation
 */
public class ScheduledShowTask implements Runnable {
    final UniMenuDialog dialog;
    final int position;

    public ScheduledShowTask(final UniMenuDialog dialog, final int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void run() {
        dialog.showMenu().addOnSuccessListener(new ShowMenuSuccessListener(this));
    }
}
