/*
 * Runs on a background executor to fill a dialog's message view with a target app's display name,
 * racing it against a fallback text. The two posted tasks share one isDone array, so whichever the
 * handler runs first writes the view and the other does nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.fastapp.core.ComponentModuleRegistry;

public class DelayedLabelTask implements Runnable {
    public final Handler handler;

    public final TextView view;

    public final Context context;

    public final Uri uri;

    public final JumpToOtherAppUtils utils;

    public DelayedLabelTask(JumpToOtherAppUtils utils, Handler handler, TextView view,
                            Context context, Uri uri) {
        this.utils = utils;
        this.handler = handler;
        this.view = view;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        final boolean[] isDone = {false};

        // Queued before the early returns, so a null URI or an empty label still leaves the
        // fallback text after one second; a lookup slower than that loses the race.
        handler.postDelayed(new FallbackTextTask(this, isDone), 1000);
        if (uri == null) {
            return;
        }
        ModuleLoader moduleLoader = ComponentModuleRegistry.getInstance().getModuleLoader();
        String appId = utils.getAppIdFromUri(uri);
        String label = moduleLoader.loadDisplayName(context, appId);

        if (TextUtils.isEmpty(label)) {
            return;
        }

        handler.post(new DisplayNameTextTask(this, isDone, label));
    }
}
