/*
 * Fetches an Intent for showing the archive list and starts installing the game assistant app when
 * the service cannot provide one. A 7212 failure from the service, and a success whose parcelable
 * is not an Intent, both call installGameAssistant. In the success case the task then fails with a
 * new 7212 status that carries the service's reason.
 */
package com.huawei.hms.jos.games.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.game.AppInstallManager;
import com.huawei.hms.game.InstallCallback;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.manager.InnerActivityManager;
import com.huawei.hms.support.api.client.Status;

/**
 * ShowArchiveListIntentTaskApiCall
 */
public class ShowArchiveListIntentTaskApiCall extends JosBaseApiCall<GameHmsClient, Intent> {
    public ShowArchiveListIntentTaskApiCall(String callsName, String pkgName, String apiName) {
        super(callsName, pkgName, apiName);
    }

    private void installGameAssistant() {
        Activity activity = InnerActivityManager.get().getCurrentActivity();
        // The install is requested against whichever activity is current at call time.
        AppInstallManager.getInstance().installApp(activity, "com.huawei.gameassistant", 1003000000, new InstallCallback(activity));
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    public void doExecuteFailed(ResponseErrorCode errorCode, TaskCompletionSource<Intent> source) {
        // The install is started before the base class reports the failure, so the task still
        // fails.
        if (7212 == errorCode.getErrorCode()) {
            installGameAssistant();
        }
        super.doExecuteFailed(errorCode, source);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode errorCode, String body, TaskCompletionSource<Intent> source) {
        Parcelable ret = errorCode.getParcelable();
        if (ret instanceof Intent) {
            source.setResult((Intent) ret);
            return;
        }
        // Anything other than an Intent, null included, is treated as the 7212 error.
        Status status = new Status(7212, errorCode.getErrorReason());
        installGameAssistant();
        source.setException(new ApiException(status));
    }
}
