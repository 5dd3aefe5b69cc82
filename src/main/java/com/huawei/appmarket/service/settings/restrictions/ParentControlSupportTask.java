/*
 * Finds out whether the parent-control provider supports app rating and reports the answer once
 * through SupportCallback. checkSupport answers false synchronously when EMUISupportUtil reports a
 * version below 21 or the device is not single-user. Otherwise it queries the provider on a
 * TaskDispatcher background thread and posts the result to the supplied handler. detachCallback
 * nulls the callback so that a result still pending is dropped.
 */
package com.huawei.appmarket.service.settings.restrictions;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.emui.MultiUserSupport;
import com.huawei.fastapp.TaskDispatcher;

public class ParentControlSupportTask {
    private static final String TAG = "GetParentControlSupportStatusTask";

    public interface SupportCallback {
        void onSupportChecked(boolean isSupported);
    }

    /**
     * Key read from the provider's reply Bundle; if it is absent, the answer is false.
     */
    private static final String SUPPORT_APP_RATING_KEY = "parentcontrol_issupport_apprating";

    private SupportCallback callback;

    protected Handler handler;

    public ParentControlSupportTask(Handler handler, SupportCallback callback) {
        this.callback = callback;
        this.handler = handler;
    }

    public void checkSupport() {
        if ((EMUISupportUtil.getInstance().getEmuiVersion() < 21)
                || !MultiUserSupport.getInstance().isSingleUser()) {
            if (callback != null) {
                callback.onSupportChecked(false);
            }

            return;
        }

        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isSupported = querySupportAppRating();

                // The callback null check runs on the handler's thread, so a detachCallback made
                // before the posted runnable executes suppresses the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSupportChecked(isSupported);
                        }
                    }
                });
            }

        });

    }

    public void detachCallback() {
        callback = null;
    }

    /**
     * Calls the provider method "isSupportAppRating" on the content URI. A null Bundle or any
     * exception gives false, so a failed query looks the same as "unsupported".
     */
    private boolean querySupportAppRating() {
        boolean isSupport = false;

        Uri uri = Uri.parse("content://com.huawei.parentcontrol");

        try {
            Bundle bundle = ConnectivityHelper.getInstance().getContext().getContentResolver().call(uri,
                    "isSupportAppRating",
                    null, null);
            if (bundle != null) {
                isSupport = bundle.getBoolean(SUPPORT_APP_RATING_KEY, false);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.printWarn(TAG, "getParentControlSupport error:" + e.getMessage());
        } catch (Exception e) {
            AppLogger.printWarn(TAG, e.getMessage());
        }

        return isSupport;
    }
}
