/*
 * Hands the Android Surface carried by a "setSurface" command to the inline RTC item.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * set item rtc room surface command executor
 */
public class SetSurfaceExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "setSurface";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        // The log text comes from the Surface's own toString.
        printCommandLog(item, command.what, command.obj + "", true);

        // A payload that is not a Surface, including null, is logged only, and setSurface is not
        // called for this command.
        if (command.obj instanceof Surface) {

            item.setSurface((Surface) command.obj);
        }
    }
}
