/*
 * Shared base for launch interceptors. It holds the launch result, which starts as
 * LAUNCH_TYPE_OPEN. interceptorResult turns a non-open result into a toast message.
 * launchByPackage starts the given intent and reports success as a boolean instead of throwing.
 * Subclasses still have to supply isInterceptor and getIntentByPackage, and they decide the intent
 * that launchByPackage gets.
 */
package com.huawei.appgallery.foundation.launcher.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appgallery.agreement.utils.PresetConfigUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.ToastUtils;

public abstract class AbsLaunchInterceptor implements ILaunchInterceptor {
    /**
     * Starts as OPEN, so an instance whose launch works needs no setLaunchResult call to report
     * success.
     */
    private int launchResult = LAUNCH_TYPE_OPEN;

    @Override
    public int getLaunchResult() {
        return launchResult;
    }

    @Override
    public void setLaunchResult(int launchResult) {
        this.launchResult = launchResult;
    }

    @Override
    public void interceptorResult(String packageName, Context context) {
        // Each non-open result picks its own message. OPEN, or any other value, leaves content
        // null, and no toast is shown.
        String content = null;
        if (LAUNCH_TYPE_CANNOTOPEN == launchResult) {
            content = context.getResources().getString(R.string.app_cant_open, packageName);
        } else if (LAUNCH_TYPE_NOTFOUND == launchResult) {
            content = context.getResources().getString(R.string.noApplicationInstalled);
        } else if (LAUNCH_TYPE_SELF == launchResult) {
            // The SELF message names the store's own package, taken from preset config, instead of
            // the requested package.
            String appStoreName = PresetConfigUtils.getAppMarketPackageName();
            content = context.getResources().getString(R.string.using_market_placeholder, appStoreName);
        }
        if (content != null) {
            ToastUtils.show(content);
        }
    }

    @Override
    public boolean launchByPackage(@NonNull Context context, Intent intent, @NonNull String packageName, String fastAppId) {
        // A null intent means the package has no launchable entry. The method returns false
        // without trying to start anything.
        if (null == intent) {
            return false;
        }
        // Android throws when a non-Activity context starts an activity without a new task. The
        // flag is added to the caller's intent object itself.
        if (!(context instanceof Activity)) {
            // 非Activity的context需要设置FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        StringBuilder sb = null;
        // On success it returns at once. Each of the two caught exceptions instead builds a log
        // line with the package, the intent and the error.
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException secureEcxep) {
            sb = new StringBuilder(128);
            sb.append("launchIntent SecurityException: [").append(packageName).append("] ");
            sb.append("intent:").append(intent).append(" , ");
            sb.append("error:").append(secureEcxep.toString());
        } catch (ActivityNotFoundException e) {
            sb = new StringBuilder(128);
            sb.append("launchIntent ActivityNotFoundException: [").append(packageName).append("] ");
            sb.append("intent:").append(intent).append(" , ");
            sb.append("error:").append(e.toString());
        }

        // Control only gets here through one of the catch blocks, so the failure is logged under
        // the shared launcher tag before false is returned.
        if (null != sb) {
            FastAppLogger.error(TAG_PACKAGE, sb.toString());
        }
        return false;
    }
}
