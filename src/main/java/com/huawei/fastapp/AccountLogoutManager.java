package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.hmf.orb.tbis.type.ObjectRef;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;

import java.io.File;

public class AccountLogoutManager {
    public static final String TAG = "ModuleManager";

    /**
     * Asks the account service to log out, then clears local session, cookies and cached data. The
     * remote result is only logged and never stops the later steps. The host's services (reserve
     * list, service stub) hear of it when a host has registered them (ServiceStubWrapper).
     */
    public static void logout(final Context context) {
        ReserveListSync reserveListSync = ServiceStubWrapper.getReserveListSync();
        if (reserveListSync != null) {
            reserveListSync.clear();
        }
        invokeLogout(context);
        UserSession.getInstance().clear();
        UserSessionCache.removeUserSession();
        WebDataCleaner.clear(context);
        ServiceStub serviceStub = ServiceStubWrapper.getServiceStub();
        if (serviceStub != null) {
            serviceStub.onLogout(context);
        }
        ListenerHub.getInstance().dispatchToAll(null, 18);
        FlagStore.getInstance().remove("real_name_verify");
        clearDrmCache();
    }

    public static void invokeLogout(Context context) {
        ObjectRef objectRef = new ObjectRef(context);
        DResult result = DInvoke.getInstance().call(
                "api://Account/IAccountManager/logout?context=" + objectRef.boxed());
        objectRef.release();
        AppLogger.info(TAG, "excuteStateOfLogout, DInvoke logout result = " + result.isSuccessful());
    }

    /**
     * A missing path is skipped. A failed delete, including a file that does not exist, is only
     * logged.
     */
    public static void clearDrmCache() {
        String filePath = StorageUtils.getCacheDataPath(".DrmSignData");
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File drmFile = new File(filePath);
        boolean deleteResult = drmFile.delete();
        if (!deleteResult) {
            AppLogger.error(TAG, "delete drm cache failed.");
        }
    }
}
