/*
 * Receives calls from a Cocos game runtime as a Bundle of numbered, typed arguments. Each call is
 * routed either to native toast, modal, action sheet or loading UI through InterfaceInteraction,
 * or back to the callback as typed values. Each call to a() resets hasError, autoSuccess and
 * errorMessage. The helpers record failures in these fields or turn off the automatic reply, and
 * a() reads them at the end to choose the final reply.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.huawei.quickgame.ui.GameRootView;
import com.huawei.quickgame.ui.InterfaceInteraction;

public class InteractionBridge implements com.cocos.game.a_2.h {
    /**
     * Per-call result state, reset at the start of a() and read when it finishes.
     */
    public boolean hasError = false;
    /**
     * Cleared by showModal and showActionSheet so that a() sends no immediate success for them.
     */
    public boolean autoSuccess = true;
    public String errorMessage = "";
    public InterfaceInteraction interaction;

    public InteractionBridge(Context context, GameRootView gameRootView, GameLaunchInfo launchInfo) {
        interaction = new InterfaceInteraction(context, gameRootView, launchInfo);
    }

    /**
     * Reads argc, then for each index i the type under "type" + i and the value under the decimal
     * string of i. For example, argc 2 with type0 "string", "0" = "rt.showModal" and type1
     * "string" routes the JSON at "1" to showModal, which clears autoSuccess, so a() sends neither
     * reply itself. A null Bundle returns without any reply.
     */
    @Override
    public void a(com.cocos.game.a_2.g callback, Bundle param) {
        if (param == null) {
            return;
        }
        hasError = false;
        autoSuccess = true;
        errorMessage = "";
        int argc = param.getInt("argc");
        String type;
        // Dispatching stops at the first argument typed "string", so arguments after it are never
        // read.
        for (int i = 0; i < argc; i++) {
            type = param.getString("type" + i);
            if ("string".equals(type)) {
                dispatchRuntimeCommand(param, i, callback);
                break;
            }
            dispatchTypedArg(type, i, param, callback);
        }
        // hasError wins over autoSuccess; errorMessage goes to callback.a only when a show helper
        // flagged a failure.
        if (hasError) {
            callback.a(errorMessage);
        } else if (autoSuccess) {
            callback.success();
        }
    }

    /**
     * A command name is recognised only at index 0; rt.hideToast and rt.hideLoading need no
     * further arguments.
     */
    public final void dispatchRuntimeCommand(Bundle param, int index, com.cocos.game.a_2.g callback) {
        String data = param.getString(String.valueOf(index));
        if (index == 0 && "rt.showToast".equals(data)) {
            showToast(param, callback);
        } else if (index == 0 && "rt.hideToast".equals(data)) {
            interaction.dismissToast();
        } else if (index == 0 && "rt.showModal".equals(data)) {
            showModal(param, callback);
        } else if (index == 0 && "rt.showActionSheet".equals(data)) {
            showActionSheet(param, callback);
        } else if (index == 0 && "rt.showLoading".equals(data)) {
            showLoading(param, callback);
        } else if (index == 0 && "rt.hideLoading".equals(data)) {
            interaction.dismissLoading();
        } else {
            // Any other string, or a command name at a later index, is passed to callback.l
            // unchanged.
            callback.l(data);
        }
    }

    /**
     * Reads the value stored under the index's decimal string with the getter that matches type,
     * so index 2 typed "long" uses getLong("2"). An unknown type sends "error type ..." to
     * callback.a right away and does not set hasError.
     */
    public final void dispatchTypedArg(String type, int index, Bundle param, com.cocos.game.a_2.g callback) {
        switch (type) {
            case "null":
                callback.m();
                break;
            case "boolean":
                callback.k(param.getBoolean(String.valueOf(index)));
                break;
            case "long":
                callback.j(param.getLong(String.valueOf(index)));
                break;
            case "double":
                callback.i(param.getDouble(String.valueOf(index)));
                break;
            case "Int8Array":
                callback.d(param.getByteArray(String.valueOf(index)));
                break;
            case "Int16Array":
                callback.f(param.getShortArray(String.valueOf(index)));
                break;
            case "Int32Array":
                callback.g(param.getIntArray(String.valueOf(index)));
                break;
            case "Float32Array":
                callback.e(param.getFloatArray(String.valueOf(index)));
                break;
            // Both labels are read as a double array.
            case "Float64Array":
            case "[number]":
                callback.c(param.getDoubleArray(String.valueOf(index)));
                break;
            case "[string]":
                callback.b(param.getStringArray(String.valueOf(index)));
                break;
            case "[boolean]":
                callback.h(param.getBooleanArray(String.valueOf(index)));
                break;
            default:
                callback.a("error type " + type);
                break;
        }
    }

    /**
     * Closes only the loading UI; a shown toast, modal or action sheet is left alone.
     */
    public void dispose() {
        if (interaction != null) {
            interaction.dismissLoading();
        }
    }

    /**
     * Requires type1 to be "string" and passes the text at key "1" to the interaction. A
     * JSONException, or any other type1, records "data error!" for a() to report.
     */
    public final void showActionSheet(Bundle param, com.cocos.game.a_2.g callback) {
        String type = param.getString("type1");
        if ("string".equals(type)) {
            try {
                interaction.showActionSheet(callback, param.getString(String.valueOf(1)));
                autoSuccess = false;
            } catch (JSONException e) {
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    /**
     * Unlike modal and action sheet, autoSuccess stays true here, so a() replies with success as
     * soon as the loading UI is requested.
     */
    public final void showLoading(Bundle argv, com.cocos.game.a_2.g callback) {
        String type = argv.getString("type1");
        if ("string".equals(type)) {
            try {
                interaction.showLoading(argv.getString(String.valueOf(1)), callback);
            } catch (JSONException e) {
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    public final void showModal(Bundle argv, com.cocos.game.a_2.g callback) {
        String type = argv.getString("type1");
        if ("string".equals(type)) {
            try {
                interaction.showModal(callback, argv.getString(String.valueOf(1)));
                autoSuccess = false;
            } catch (JSONException e) {
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            hasError = true;
            errorMessage = "data error!";
        }
    }

    /**
     * Same contract as showLoading: the argument must be the string at index 1, and success is
     * sent immediately unless an error was recorded.
     */
    public final void showToast(Bundle argv, com.cocos.game.a_2.g callback) {
        String type = argv.getString("type1");
        if ("string".equals(type)) {
            try {
                interaction.showToast(argv.getString(String.valueOf(1)), callback);
            } catch (JSONException e) {
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            hasError = true;
            errorMessage = "data error!";
        }
    }
}
