// Stand-in for the swan SDK's inline widget command executor base (outside code).
package com.baidu.swan.apps.inlinewidget;

import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.webkit.sdk.plugin.ZeusPlugin;

public abstract class BaseCommandExecutor<W> {
    private static final String TAG = "InlineCommand";

    @NonNull
    public abstract String getCommandName();

    public abstract void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull W widget);

    /** Answers a command that arrives before the widget exists; by default nothing is answered. */
    public void mockCachedCommandReturnValue(@NonNull ZeusPlugin.Command command) {
    }

    protected void printCommandLog(@NonNull W widget, String command, String info, boolean forceLog) {
        if (forceLog || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.i(TAG, widget.getClass().getSimpleName() + " command " + command + (info == null ? "" : " " + info));
        }
    }
}
