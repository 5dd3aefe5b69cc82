/*
 * Keeps the cloud account last delivered by a login callback and passes account-manager callbacks
 * on to handlers registered under string keys. requestLogin stores the caller's handler and then
 * asks CloudAccountManager for accounts, always passing the one shared DispatchLoginHandler. That
 * dispatcher caches the account at the given index and forwards login, finish and error callbacks
 * to every handler still registered, not only the newest one. Handlers stay registered until
 * removeHandler is called. updateHeadPicture and getServiceCountryCode read the cached account,
 * while isLoggedIn asks AccountLoginChecker instead.
 */
package com.huawei.appmarket.support.account;

import android.content.Context;
import android.os.Bundle;

import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.account.login.BaseLoginHandler;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.AccountLoginChecker;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudAccountHelper {

    public interface LoginTypes {
        String DRM_LOGIN_TYPE = "drm_login_type";
        String AUTO_LOGIN_TYPE = "auto_login_type";
    }

    private static final String TAG = "WiseDistCloudAccount";

    private static final String HAS_LOGIN_KEY = "hasLogin";

    /**
     * Assigned only in DispatchLoginHandler.onLogin and never reset here, so after a logout it
     * still holds the last account.
     */
    private static CloudAccount cloudAccount;

    /**
     * One dispatcher serves every request, so a callback cannot be tied to the request that caused
     * it.
     */
    private static final LoginHandler loginHandler = new DispatchLoginHandler();

    /**
     * Dispatch loops over values() while other calls may put or remove; ConcurrentHashMap
     * iteration is weakly consistent, so those changes do not throw
     * ConcurrentModificationException.
     */
    private static final Map<String, LoginHandler> handlers = new ConcurrentHashMap<>();

    public static CloudAccount getCloudAccount() {
        return cloudAccount;
    }

    public static boolean updateHeadPicture(Context context, String path, CloudRequestHandler requestHandler) {
        // A local copy keeps the null check and the call on the same object even if onLogin
        // replaces the field in between.
        CloudAccount account = cloudAccount;
        if (account != null) {
            return account.updateHeadPicture(context, path, requestHandler);
        } else {
            AppLogger.printError(TAG, "updateHeadPicture, cacheCloudAccount == null");
        }
        return false;
    }

    public static void removeHandler(String key) {
        handlers.remove(key);
    }

    public static void requestLogin(Context context, Bundle bundle, BaseLoginHandler handler, String key) {
        // Registered before the request starts so the callbacks can reach it; a second handler
        // with the same key replaces the first.
        handlers.put(key, handler);
        // The package name comes from ConnectivityHelper's application context, not from the
        // context argument.
        CloudAccountManager.getAccountsByType(context, ConnectivityHelper.getInstance().getContext().getPackageName(),
                bundle, loginHandler);
    }

    public static boolean isLoggedIn(Context context) {
        return AccountLoginChecker.hasHwIdLogin(context) == AccountLoginChecker.IS_LOGIN;
    }

    /**
     * Returns the service country code of the cached cloud account,
     * or an empty string if no account is cached.
     */
    public static String getServiceCountryCode() {
        String countryCode = "";
        CloudAccount cloudAccount = getCloudAccount();
        if (cloudAccount != null) {
            Bundle bundle = cloudAccount.getAccountInfo();
            SafeBundle safeBundle = new SafeBundle(bundle);
            countryCode = safeBundle.getString("serviceCountryCode");
        }
        return countryCode;
    }

    private static class DispatchLoginHandler extends BaseLoginHandler {


        @Override
        public void onLogin(CloudAccount[] accounts, int index) {
            AppLogger.printInfo(TAG, "onLogin " + index);
            // An out-of-range index or a null entry leaves the previous account cached, but the
            // handlers are still notified.
            if (accounts != null && index >= 0 && accounts.length > index) {
                CloudAccount account = accounts[index];
                if (account != null) {
                    cloudAccount = account;
                }
            }
            for (LoginHandler handler : handlers.values()) {
                handler.onLogin(accounts, index);
            }
        }

        @Override
        public void onLogout(CloudAccount[] accounts, int index) {
            AppLogger.printInfo(TAG, "onLogout " + index);
        }

        @Override
        public void onFinish(CloudAccount[] accounts) {
            AppLogger.printInfo(TAG, "onFinish");
            for (LoginHandler handler : handlers.values()) {
                handler.onFinish(accounts);
            }
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            AppLogger.printInfo(TAG, "onError errorStatus=" + errorStatus.toString());
            // The base class reports the error code and reason under the name "getAccountsByType"
            // before the handlers are told.
            super.onError(errorStatus);
            for (LoginHandler handler : handlers.values()) {
                handler.onError(errorStatus);
            }
        }


        @Override
        protected String getLoginMethod() {
            return "getAccountsByType";
        }
    }
}
