/*
 * Runnable run on the work executor after the fallback creation in
 * ShortcutCreateListener.onFailure succeeds. It calls ShortcutButton.updateDatabase with a
 * two-argument AgreementState for the shortcut-button origin.
 */
package com.huawei.fastapp.app.shortcut;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;

/**
 * Update database task
 *
 */
public class UpdateDatabaseTask implements Runnable {
    private final ShortcutCreateListener listener;

    UpdateDatabaseTask(final ShortcutCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shortcutButton.updateDatabase(listener.loaderInfo,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_SHORTCUT_BUTTON,
                        "true"));
    }
}
