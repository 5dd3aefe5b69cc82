/*
 * Forwards an "onFocus" command to an inline RTC item. The command's JSON payload carries a focus
 * rectangle, which is unpacked into four ints and passed to the item's onFocus.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

import org.json.JSONObject;

/**
 * on item rtc room focus command executor
 */
public class FocusExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "onFocus";

    private static final String KEY_FOCUS_WIDTH = "focusWidth";
    private static final String KEY_FOCUS_HEIGHT = "focusHeight";
    private static final String KEY_FOCUS_X = "focusX";
    private static final String KEY_FOCUS_Y = "focusY";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        printCommandLog(item, command.what, command.obj + "", true);

        // Payloads that are not a JSONObject, including null, are logged and then dropped, so
        // onFocus is not called.
        if (command.obj instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) command.obj;

            // optInt yields 0 for a missing or non-numeric key, so a payload of {"focusX": 40}
            // calls onFocus(0, 0, 40, 0) in width, height, x, y order.
            item.onFocus(
                    jsonObject.optInt(KEY_FOCUS_WIDTH),
                    jsonObject.optInt(KEY_FOCUS_HEIGHT),
                    jsonObject.optInt(KEY_FOCUS_X),
                    jsonObject.optInt(KEY_FOCUS_Y)
            );
        }
    }
}
