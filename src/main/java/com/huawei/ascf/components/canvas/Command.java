/*
 * Parses a JSON command string into a function name and its argument text.
 */
package com.huawei.ascf.components.canvas;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class Command {
    private static final String TAG = Command.class.getSimpleName();
    private String args;
    private String functionName;
    private boolean pending;
    public Command() {

    }

    /**
     * Returns null for an empty string, or for one with no ':' after position 0, such as "{}";
     * invalid JSON throws JSONException before that check. A missing args value becomes "" via
     * optString, and "[]" is replaced by "{}".
     */
    public static Command parse(String string) throws JSONException {
        if (TextUtils.isEmpty(string)) {
            AscfTrace.e(TAG, "command format error(-1)");
            return null;
        }

        JSONObject commandObject = new JSONObject(string);
        Command result = new Command();

        int index = string.indexOf(":");
        if (index <= 0) {
            AscfTrace.e(TAG, "command format error(-2)");
            return null;
        }
        result.functionName = commandObject.optString("functionName");
        result.args = "[]".equals(commandObject.optString("args")) ? "{}" : commandObject.optString("args");
        result.pending =  false;
        return result;
    }

    public String getArgs() {
        return args;
    }

    public String getFunctionName() {
        return functionName;
    }
}
