/*
 * Opens a deeplink URL from a quick app. openDeeplink accepts only a FastSDKInstance, reports the
 * call, and asks ForegroundStartChecker whether the launch is allowed. Only a true answer passes
 * the raw JSON string to procOpenDeeplink. That method parses the string, offers it first to the
 * engine's nav bar setter, and otherwise takes the URL from RouterModule.getUrl and hands it to
 * jump, which dispatches on the URL scheme.
 */
package com.huawei.fastapp.api.module.deeplink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.FastTraceHelper;
import com.huawei.fastapp.NavigationUtils;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * The deeplink module class
 */
public class DeeplinkModule extends QAModule {
    private static final String TAG = "DeeplinkModule";

    /**
     * Checks run in order. "tel:" opens the dial flow with a dialog, and "mailto:" opens mail. Any
     * URL starting with "sms", with or without a colon, goes to SMS along with the parsed object.
     * Other URLs go through jumpByUrl, tagged with a game or app source name depending on
     * isFastGame.
     */
    private void jump(FastSDKInstance instance, String url, JSONObject object) {
        if (url.startsWith("tel:")) {
            NavigationUtils.jumpToTelWithDialog(this.mQASDKInstance, this.mQASDKInstance.getContext(), url, false);
        } else if (url.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(this.mQASDKInstance, this.mQASDKInstance.getContext(), url);
        } else if (url.startsWith("sms")) {
            NavigationUtils.jumpToSms(this.mQASDKInstance, this.mQASDKInstance.getContext(), url, object);
        } else if (instance.isFastGame()) {
            NavigationUtils.jumpByUrl(instance, url, "qg.openDeeplink");
        } else {
            NavigationUtils.jumpByUrl(instance, url, "deeplink.openDeeplink");
        }
    }

    private void procOpenDeeplink(String object, FastSDKInstance instance) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("openDeeplink() called with: object = [");
        stringBuilder.append(object);
        stringBuilder.append("]");
        // Empty or unparsable input is dropped silently, and errors from getUrl or jump are
        // logged.
        if (!TextUtils.isEmpty(object)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(object);
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("openDeeplink failed, invalid param:");
                stringBuilder.append(object);
                return;
            }
            // When the nav bar setter accepts the raw string, it handles the link and no jump
            // happens.
            if (QASDKEngine.getActivityNavBarSetter() != null && QASDKEngine.getActivityNavBarSetter().push(object, false)) {
                return;
            }
            try {
                String url = RouterModule.getUrl(jsonObject);
                FastTraceHelper.trace(TAG, "openDeeplink: " + url);
                // An empty URL from getUrl is dropped without logging.
                if (!TextUtils.isEmpty(url)) {
                    jump(instance, url, jsonObject);
                }
            } catch (Exception e2) {
                FastLogUtils.iF(TAG, "openDeeplink failed: " + e2.getMessage());
            }
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void openDeeplink(String object) {
        // Without a FastSDKInstance, the call returns before any usage report or foreground check.
        FastSDKInstance instance2 = null;
        if (this.mQASDKInstance instanceof FastSDKInstance) {
            instance2 = (FastSDKInstance) this.mQASDKInstance;
        }
        if (instance2 == null) {
            return;
        }
        if (this.mQASDKInstance != null) {
            PayBiReporter.reportUsage(this.mQASDKInstance.getContext(), TAG, "openDeeplink");
        }
        FastSDKInstance finalInstance = instance2;
        // A null or false state only logs a restriction; the JS side gets no callback in either
        // case.
        ForegroundStartChecker.judgeExecuteWithWhiteList(this.mQASDKInstance, 1, "openDeeplink", false, state -> {
            if (state == null || !state) {
                FastLogUtils.iF(TAG, "openDeeplink restrict.");
            } else {
                procOpenDeeplink(object, finalInstance);
            }
        });
    }
}
