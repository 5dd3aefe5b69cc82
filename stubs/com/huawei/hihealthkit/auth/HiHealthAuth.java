// Stand-in for the HiHealth kit's authorization: the health service (the Health app) is absent on this device,
// so every request is answered through the listener's error path with HiHealthDataStore's "service absent" code.
package com.huawei.hihealthkit.auth;

import android.content.Context;

import com.huawei.hihealthkit.data.store.HiHealthDataStore;

public final class HiHealthAuth {
    private HiHealthAuth() {
    }

    public static void requestAuthorization(Context context, int[] writeTypes, int[] readTypes,
        IAuthorizationListener listener) {
        listener.onError(HiHealthDataStore.SERVICE_ABSENT, HiHealthDataStore.SERVICE_ABSENT_MESSAGE);
    }

    public static void getDataAuthStatus(Context context, int writeType, IAuthorizationListener listener) {
        listener.onError(HiHealthDataStore.SERVICE_ABSENT, HiHealthDataStore.SERVICE_ABSENT_MESSAGE);
    }
}
