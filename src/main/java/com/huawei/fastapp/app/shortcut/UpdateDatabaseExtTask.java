/*
 * Runnable run on the work executor after ShortcutCreateListener.onSuccess. It records the
 * shortcut through ShortcutButton.updateDatabase, passing a five-argument AgreementState with the
 * shortcut-button origin.
 */
package com.huawei.fastapp.app.shortcut;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppOperationReporter;

/**
 * Update database ext task
 *
 */
public class UpdateDatabaseExtTask implements Runnable {
    private final ShortcutCreateListener listener;

    UpdateDatabaseExtTask(final ShortcutCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shortcutButton.updateDatabase(listener.loaderInfo,
                new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_SHORTCUT_BUTTON,
                        "true", 0, false, true));
    }
}
