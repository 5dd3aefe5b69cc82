/*
 * Script-facing module that exposes hasInstalled and install to quick-app code; both delegate to
 * the shared QuickAppJsBridge when it exists and otherwise fail the callback with COMMON_ERROR. It
 * also holds a script-writable systemPromptEnabled field whose value is mirrored into a static
 * per-package map, so other code can read it through the static getSystemPromptEnabled(appKey). A
 * package that never set the flag reads as enabled.
 */
package com.huawei.quickgame.module.shortcut;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.QuickAppJsBridge;
import com.huawei.fastapp.ShortcutWindow;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.annotation.JSField;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Shortcut module.
 */
public class ShortcutModule extends QAModule {
    private static final String TAG = "ShortcutModule";
    /**
     * Keyed by package name and shared by every module instance in the process.
     */
    private static final Map<String, Boolean> SYSTEM_PROMPT_ENABLED_FLAGS = new HashMap<>();

    /**
     * Writes from script go through setSystemPromptEnabled below, which also updates the static
     * map.
     */
    @JSField(alias = "systemPromptEnabled", readonly = false, uiThread = false)
    private boolean systemPromptEnabled = true;

    /**
     * Get system prompt enabled or not.
     *
     * @param appKey app key.
     * @return enabled or not.
     */
    public static boolean getSystemPromptEnabled(String appKey) {
        Boolean enabled = SYSTEM_PROMPT_ENABLED_FLAGS.get(appKey);
        return enabled != null ? enabled : true;
    }

    private static void setSystemPromptEnabled(String appKey, boolean enabled) {
        SYSTEM_PROMPT_ENABLED_FLAGS.put(appKey, enabled);
    }

    /**
     * Judge has install shortcut or not.
     *
     * @param jsCallback parameter.
     */
    @JSMethod
    public void hasInstalled(@Nullable JSCallback jsCallback) {
        // Both a FastSDKInstance and a non-null context are required; otherwise the callback, if
        // one exists, gets COMMON_ERROR.
        if (!(mQASDKInstance instanceof FastSDKInstance) || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "hasInstalled: context is error");
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("hasInstalled: context is error", ErrorCode.COMMON_ERROR));
            }
            return;
        }

        QuickAppJsBridge jsBridge = AppContextHolder2.getInstance().getJsBridge();
        if (jsBridge != null) {
            // The callback is handed to the bridge, so whether and when the script hears back
            // depends on the bridge.
            jsBridge.registerCallback(mQASDKInstance, jsCallback);
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("hasInstalled: not support", ErrorCode.COMMON_ERROR));
            }
        }
    }

    /**
     * Install shortcut.
     *
     * @param eventId event id.
     * @param jsCallback parameter.
     */
    @JSMethod
    public void install(String eventId, @Nullable JSCallback jsCallback) {
        FastLogUtils.iF(TAG, "Call install");
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("install: context is error", ErrorCode.COMMON_ERROR));
            }
            return;
        }

        QuickAppJsBridge jsBridge = AppContextHolder2.getInstance().getJsBridge();
        if (jsBridge != null) {
            // The prompt window is closed and the package is recorded as having requested a
            // shortcut before the event is forwarded, so getCreateShortcut returns true even if
            // the script-side step later fails.
            ShortcutWindow.getInstance().closeWindow();
            ShortcutCommonUtils.setCreateShortcut(
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName(), true);
            jsBridge.callJsMethod(mQASDKInstance, eventId, jsCallback);
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("install: not support", ErrorCode.COMMON_ERROR));
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        QuickAppJsBridge jsBridge = AppContextHolder2.getInstance().getJsBridge();
        if (jsBridge != null) {
            // The bridge comes from a process-wide holder, so destroying it here affects every
            // user of that holder.
            jsBridge.destroy();
        }

        super.onActivityDestroy();
    }

    /**
     * The field is always updated, but the shared map changes only when the instance is a
     * FastSDKInstance.
     */
    public void setSystemPromptEnabled(boolean enabled) {
        this.systemPromptEnabled = enabled;
        if (mQASDKInstance == null) {
            return;
        }

        if (mQASDKInstance instanceof FastSDKInstance) {
            setSystemPromptEnabled(((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName(), enabled);
        }
    }

    /**
     * Returns false when no instance is attached, despite the field's true default; for a
     * FastSDKInstance the field is refreshed from the shared map, so a value stored for the same
     * package by another instance takes effect.
     */
    public boolean getSystemPromptEnabled() {
        if (mQASDKInstance == null) {
            return false;
        }

        if (mQASDKInstance instanceof FastSDKInstance) {
            systemPromptEnabled = getSystemPromptEnabled(((FastSDKInstance) mQASDKInstance).getPackageInfo()
                    .getPackageName());
        }

        return systemPromptEnabled;
    }
}
