/*
 * Lets a script set or clear the message shown before the current page is closed. Both script
 * methods go through setAlertMsgBeforeUnload, which stores the message on the host's current page.
 * Each then reports to the callback twice: first success or failure, then complete.
 */
package com.huawei.fastapp.webapp.module.interaction;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * 交互增强功能
 */
public final class UIInteractionMisc extends QAModule {
    /**
     * 设置页面关闭弹窗提示语
     *
     * @param message 关闭页面提示语
     */
    private void setAlertMsgBeforeUnload(String message) {
        // Throws if there is no current page; the callers catch this and report it as a failure.
        HostComponent.getInstance().getLifecycleListener().getCurrentPage().setPageQuery(message);
    }

    /**
     * 关闭页面前弹窗提示（去掉对应的提示语）
     *
     * @param callback 执行结果回调
     */
    @JSMethod
    public void disableAlertBeforeUnload(JSCallback callback) {
        try {
            // Passing null clears the stored message.
            setAlertMsgBeforeUnload(null);
            callback.invoke(Result.builder().success("success"));
        } catch (Exception e) {
            FastLogUtils.eF("failed to enableAlertBeforeUnload, error: " + e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage()));
        } finally {
            callback.invoke(Result.builder().complete());
        }
    }

    /**
     * 关闭页面前弹窗提示
     *
     * @param data     指定参数，message:提示语
     * @param callback 执行结果回调
     */
    @JSMethod
    public void enableAlertBeforeUnload(JSONObject data, JSCallback callback) {
        try {
            // A null data object throws here, and the error is reported through the fail result.
            setAlertMsgBeforeUnload(data.getString("message"));
            callback.invoke(Result.builder().success("success"));
        } catch (Exception e) {
            FastLogUtils.eF("failed to enableAlertBeforeUnload, error: " + e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage()));
        } finally {
            // The finally block sends complete after success or fail, so the callback receives two
            // results.
            callback.invoke(Result.builder().complete("complete"));
        }
    }
}
