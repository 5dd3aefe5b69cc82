// Stand-in for the HUAWEI ID cloud account SDK's entry (com.huawei.cloudservice): this machine has no HUAWEI ID
// service, so every request ends in the handler's onError with SERVICE_UNAVAILABLE (the stand-in's own code).
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class CloudAccountManager {
    public static final int SERVICE_UNAVAILABLE = 1;

    private static final String REASON = "HUAWEI ID service is not available";

    private CloudAccountManager() {
    }

    public static void getAccountsByType(Context context, String packageName, Bundle params, LoginHandler handler) {
        if (handler != null) {
            handler.onError(new ErrorStatus(SERVICE_UNAVAILABLE, REASON));
        }
    }

    public static void updateHwId(Context context, Bundle params, CloudRequestHandler handler) {
        if (handler != null) {
            handler.onError(new ErrorStatus(SERVICE_UNAVAILABLE, REASON));
        }
    }
}
