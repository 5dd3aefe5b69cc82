/*
 * Relays an "onSurfaceChanged" command to the inline RTC item. The new surface size is unpacked
 * from a JSON payload into width and height ints.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

import org.json.JSONObject;

/**
 * on surface changed command executor
 */
public class SurfaceChangedExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "onSurfaceChanged";

    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        printCommandLog(item, command.what, command.obj + "", true);

        // Payloads that are not a JSONObject are only logged, and the item is not told about any
        // change.
        if (command.obj instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) command.obj;

            // Missing or non-numeric keys become 0, so a payload of {"width": 720} reports a size
            // of 720 by 0.
            item.onSurfaceChanged(
                    jsonObject.optInt(KEY_WIDTH),
                    jsonObject.optInt(KEY_HEIGHT)
            );
        }
    }
}
