/*
 * Receives calls through the b_2.g interface and walks the typed arguments in the Bundle. Each
 * value before the first string goes to the sender through its typed a overloads. The first string
 * is treated as a function name, and the recognised names are routed to a UiPromptManager. After
 * the walk, the error, finish and reason fields choose the reply: sender.a(reason) when a handler
 * failed, sender.a() when finish is still set, and neither when showModal or showActionSheet
 * cleared finish.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.cocos.game.b_2;
import com.huawei.fastapp.app.model.AppInfo;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Arguments arrive packed in a Bundle: "argc" holds the count, "type<i>" holds each type, and the
 * value is stored under the bare index "<i>". The error, finish and reason fields are reset at the
 * start of each call, so a value set by one call does not carry over to later calls.
 */
public class NativeCallHandler implements b_2.g {
    /**
     * Built once per handler from the given context, layout and app info; every prompt call goes
     * through it.
     */
    private UiPromptManager dispatcher;

    private boolean error = false;
    /**
     * True means a() replies as soon as the handlers return; only showModal and showActionSheet
     * clear it, after a successful dispatch.
     */
    private boolean finish = true;
    private String reason = "";

    public NativeCallHandler(Context context, InterceptFrameLayout layout, AppInfo info) {
        this.dispatcher = new UiPromptManager(context, layout, info);
    }

    @Override
    public void a(b_2.f sender, Bundle bundle) {
        error = false;
        finish = true;
        reason = "";
        int argc = bundle.getInt("argc");
        // Arguments are handled in index order, and the first string ends the loop, so later
        // arguments are read only by the prompt methods at index 1. Example: argc 2 with types
        // string,string and "0"="rt.showModal" runs showModal on "1", clears finish and logs
        // "other case".
        for (int i = 0; i < argc; i++) {
            String type = bundle.getString("type" + i);
            if ("string".equals(type)) {
                dispatchSystemCall(bundle, i, sender);
                break;
            } else {
                dispatchByType(type, i, bundle, sender);
            }
        }
        // Example: rt.showToast with a non-string second argument sets error, so sender.a("data
        // error!") is called; rt.hideToast changes nothing, so sender.a() follows.
        if (error) {
            sender.a(reason);
        } else if (finish) {
            sender.a();
        } else {
            FastAppLog.debug("other case");
        }
    }

    /**
     * Each type tag selects the matching Bundle getter for key String.valueOf(i); "[number]" and
     * "Float64Array" both read a double array, and an unknown tag sends "error type " plus the tag
     * through sender.a without setting error.
     */
    private void dispatchByType(String type, int i, Bundle bundle, b_2.f sender) {
        switch (type) {
            case "null":
                sender.b();
                break;
            case "boolean":
                sender.a(bundle.getBoolean(String.valueOf(i)));
                break;
            case "long":
                sender.a(bundle.getLong(String.valueOf(i)));
                break;
            case "double":
                sender.a(bundle.getDouble(String.valueOf(i)));
                break;
            case "[boolean]":
                sender.a(bundle.getBooleanArray(String.valueOf(i)));
                break;
            case "[number]":
            case "Float64Array":
                sender.a(bundle.getDoubleArray(String.valueOf(i)));
                break;
            case "Float32Array":
                sender.a(bundle.getFloatArray(String.valueOf(i)));
                break;
            case "Int8Array":
                sender.a(bundle.getByteArray(String.valueOf(i)));
                break;
            case "Int16Array":
                sender.a(bundle.getShortArray(String.valueOf(i)));
                break;
            case "Int32Array":
                sender.a(bundle.getIntArray(String.valueOf(i)));
                break;
            case "[string]":
                sender.a(bundle.getStringArray(String.valueOf(i)));
                break;
            default:
                sender.a("error type " + type);
                break;
        }
    }


    private void dispatchSystemCall(Bundle bundle, int i, b_2.f sender) {
        String name = bundle.getString(String.valueOf(i));
        // Names are recognised only at index 0; a string at a later index, such as one after a
        // leading long argument, always falls through to sender.b(name).
        if (i == 0 && "rt.showToast".equals(name)) {
            showToast(bundle, sender);
            return;
        }

        if (i == 0 && "rt.hideToast".equals(name)) {
            dispatcher.hideToast();
            return;
        }

        if (i == 0 && "rt.showModal".equals(name)) {
            showModal(bundle, sender);
            return;
        }

        if (i == 0 && "rt.showActionSheet".equals(name)) {
            showActionSheet(bundle, sender);
            return;
        }

        if (i == 0 && "rt.showLoading".equals(name)) {
            showLoading(bundle, sender);
            return;
        }

        if (i == 0 && "rt.hideLoading".equals(name)) {
            dispatcher.hideLoading();
            return;
        }

        // Also reached for any unrecognised name at index 0.
        sender.b(name);
    }

    private void showLoading(Bundle bundle, b_2.f sender) {
        // The payload must be a string at index 1 and is passed on unparsed; a JSONException from
        // the dispatcher marks the call as failed, and finish stays true, so success is answered
        // at once.
        if ("string".equals(bundle.getString("type1"))) {
            try {
                dispatcher.showLoading(bundle.getString(String.valueOf(1)), sender);
            } catch (JSONException e) {
                FastAppLog.error("showLoading fail");
                error = true;
                reason = "data error!";
            }
        } else {
            reason = "data error!";
            error = true;
        }
    }

    /**
     * finish is cleared only if the dispatcher returned without throwing, which suppresses the
     * reply at the end of a.
     */
    private void showActionSheet(Bundle bundle, b_2.f sender) {
        if ("string".equals(bundle.getString("type1"))) {
            try {
                dispatcher.showActionSheet(sender, bundle.getString(String.valueOf(1)));
                finish = false;
            } catch (JSONException e) {
                FastAppLog.error("showActionSheet fail");
                error = true;
                reason = "data error!";
            }
        } else {
            reason = "data error!";
            error = true;
        }
    }

    /**
     * Same checks as showActionSheet; on success a() sends no reply afterwards.
     */
    private void showModal(Bundle bundle, b_2.f sender) {
        if ("string".equals(bundle.getString("type1"))) {
            try {
                dispatcher.showModal(sender, bundle.getString(String.valueOf(1)));
                finish = false;
            } catch (JSONException e) {
                FastAppLog.error("showModal fail");
                error = true;
                reason = "data error!";
            }
        } else {
            error = true;
            reason = "data error!";
        }
    }

    /**
     * Like showLoading, success leaves finish true, so a() replies at once.
     */
    private void showToast(Bundle bundle, b_2.f sender) {
        if ("string".equals(bundle.getString("type1"))) {
            try {
                dispatcher.showToast(bundle.getString(String.valueOf(1)), sender);
            } catch (JSONException e) {
                FastAppLog.error("showToast fail");
                error = true;
                reason = "data error!";
            }
        } else {
            error = true;
            reason = "data error!";
        }
    }
}
