/*
 * Runnable that ShortcutManager2 posts after a delay. When run, it asks the manager whether the
 * shortcut exists, without retry, and ShortcutResultCallback then reads this object's fields to
 * act on the answer.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ShortcutScheduler implements Runnable {
    public final ShortcutManager2 manager;

    public final Context context;

    /**
     * Weak so that the pending task does not keep the listener alive.
     */
    public final WeakReference<ShortcutManager2.CompleteListener> reference;

    public final boolean showPermission;

    public ShortcutScheduler(ShortcutManager2 parent, Context context, WeakReference<ShortcutManager2.CompleteListener> reference,
        boolean showPermission) {
        this.manager = parent;
        this.context = context;
        this.reference = reference;
        this.showPermission = showPermission;
    }

    @Override
    public void run() {
        this.manager.isShortcutExist(this.context, false, new ShortcutResultCallback(this));
    }
}
