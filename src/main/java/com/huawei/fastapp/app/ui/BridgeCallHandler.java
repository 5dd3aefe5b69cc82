/*
 * Answers a bridge call described by a Bundle: the argument count is under "argc", each argument's
 * type tag is under "type" plus its index, and its value is under the index as a string. Method a
 * resets the per-call state and walks the arguments. Typed values go straight to the callback
 * object. A leading string instead names a runtime UI action (toast, modal, action sheet or
 * loading), which is run through a RuntimeDialogHelper with the text of argument 1. The action
 * helpers set hasError, errorMessage and emptyResult, and a reads them after the loop to choose
 * its final callback call.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.cocos.game.b_2;
import com.huawei.fastapp.app.bridge.RuntimeBridge;
import com.huawei.fastapp.Logger;

public class BridgeCallHandler implements b_2.g {
    /**
     * Per-call flag, reset at the start of each a call; the show helpers set it when argument 1 is
     * not typed "string" or the delegate throws JSONException.
     */
    private boolean hasError = false;

    // whether to answer with an empty result
    private boolean emptyResult = true;

    /**
     * Passed to callBack.a when hasError is set; every failure path stores "data error!".
     */
    private String errorMessage = "";

    private RuntimeDialogHelper delegate;

    public BridgeCallHandler(Context context, InterceptFrameLayout layout, RuntimeBridge bridge) {
        delegate = new RuntimeDialogHelper(context, layout, bridge);
    }

    @Override
    public void a(b_2.f callBack, Bundle res) {
        // Reset before the loop so an error or a modal from an earlier call cannot decide this
        // call's final reply.
        hasError = false;
        errorMessage = "";
        emptyResult = true;
        int argc = res.getInt("argc");
        for (int i = 0; i < argc; i++) {
            String type = res.getString("type" + i);
            if ("string".equals(type)) {
                handleStringArgument(res, i, callBack);
                // Setting i to argc ends the loop after this string, because the action reads its
                // own payload from index 1. Example: argc 2, type0 "string" with value
                // "rt.showModal", type1 "string" runs showModal once and never visits index 1 as
                // an argument of its own.
                i = argc;
            } else {
                dispatchTypedArgument(type, i, res, callBack);
            }

        }
        // An error goes to callBack.a with the message. Otherwise callBack.a() is called with no
        // argument, unless showModal or showActionSheet cleared emptyResult after handing callBack
        // to the delegate. Typed arguments leave emptyResult true, so this empty call follows
        // their own calls.
        if (hasError) {
            callBack.a(errorMessage);
        } else if (emptyResult) {
            callBack.a();
        } else {
            Logger.debug("other case");
        }

    }

    /**
     * Reads key String.valueOf(index) with the Bundle getter that matches the tag and passes the
     * value to the callBack.a overload for that Java type. "Float64Array" and "[number]" both read
     * a double array. "null" calls callBack.b with no value, and any other tag sends an "error
     * type" string.
     */
    private void dispatchTypedArgument(String type, int index, Bundle res, b_2.f callBack) {
        switch (type) {
            case "boolean":
                callBack.a(res.getBoolean(String.valueOf(index)));
                return;
            case "long":
                callBack.a(res.getLong(String.valueOf(index)));
                return;
            case "double":
                callBack.a(res.getDouble(String.valueOf(index)));
                return;
            case "Int8Array":
                callBack.a(res.getByteArray(String.valueOf(index)));
                return;
            case "Int16Array":
                callBack.a(res.getShortArray(String.valueOf(index)));
                return;
            case "Int32Array":
                callBack.a(res.getIntArray(String.valueOf(index)));
                return;
            case "Float32Array":
                callBack.a(res.getFloatArray(String.valueOf(index)));
                return;
            case "Float64Array":
            case "[number]":
                callBack.a(res.getDoubleArray(String.valueOf(index)));
                return;
            case "[boolean]":
                callBack.a(res.getBooleanArray(String.valueOf(index)));
                return;
            case "[string]":
                callBack.a(res.getStringArray(String.valueOf(index)));
                return;
            case "null":
                callBack.b();
                return;
            default:
                // unknown argument type
                callBack.a("error type " + type);
        }

    }

    private void handleStringArgument(Bundle res, int i, b_2.f callBack) {
        String depName = res.getString(String.valueOf(i));
        // Action names count only as the first argument; a string at a later index, or an unknown
        // name at index 0, goes to callBack.b. The hide actions need no payload and leave
        // emptyResult true.
        if (i == 0 && "rt.showToast".equals(depName)) {
            showToast(res, callBack);
        } else if (i == 0 && "rt.hideToast".equals(depName)) {
            delegate.hideToast();
        } else if (i == 0 && "rt.showModal".equals(depName)) {
            showModal(res, callBack);
        } else if (i == 0 && "rt.showActionSheet".equals(depName)) {
            showActionSheet(res, callBack);
        } else if (i == 0 && "rt.showLoading".equals(depName)) {
            showLoading(res, callBack);
        } else if (i == 0 && "rt.hideLoading".equals(depName)) {
            delegate.hideLoading();
        } else {
            callBack.b(depName);
        }
    }

    /**
     * All four show helpers follow this pattern: argument 1 must be typed "string" and its text
     * goes to the delegate, while a wrong type or a JSONException sets the "data error!" state.
     */
    private void showLoading(Bundle res, b_2.f callBack) {
        if ("string".equals(res.getString("type1"))) {
            try {
                delegate.showLoading(res.getString(String.valueOf(1)), callBack);
            } catch (JSONException e1) {
                Logger.error("showLoading fail");
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    private void showActionSheet(Bundle res, b_2.f callBack) {
        if ("string".equals(res.getString("type1"))) {
            try {
                delegate.showActionSheet(callBack, res.getString(String.valueOf(1)));
                // Cleared only after the delegate returns, so a JSONException still ends in the
                // error reply.
                emptyResult = false;
            } catch (JSONException e1) {
                Logger.error("showActionSheet fail");
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    private void showModal(Bundle res, b_2.f callBack) {
        if ("string".equals(res.getString("type1"))) {
            try {
                delegate.showModal(callBack, res.getString(String.valueOf(1)));
                emptyResult = false;
            } catch (JSONException e1) {
                Logger.error("showModal fail");
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            hasError = true;
            errorMessage = "data error!";
        }
    }

    private void showToast(Bundle res, b_2.f callBack) {
        if ("string".equals(res.getString("type1"))) {
            try {
                // Toast and loading leave emptyResult true, so a still makes the empty
                // callBack.a() call after the delegate returns.
                delegate.showToast(res.getString(String.valueOf(1)), callBack);
            } catch (JSONException e1) {
                Logger.error("showToast fail");
                hasError = true;
                errorMessage = "data error!";
            }
        } else {
            hasError = true;
            errorMessage = "data error!";
        }
    }
}
