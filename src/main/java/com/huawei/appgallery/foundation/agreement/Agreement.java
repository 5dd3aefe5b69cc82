/*
 * Answers and records whether the agreement is signed, for a user or for the device, by handing
 * off to the agreement manager, the settings manager and a flag store. The signing-entity checks
 * all compare one integer from the home-country utility. The out-of-box device state is kept as a
 * country code in the flag store: setSignedForDeviceByOOBE writes it and isSignedForDeviceByOOBE
 * reads it back.
 */
package com.huawei.appgallery.foundation.agreement;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AgreementManagerHolder;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ChinaAreaChecker;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.SettingsManager;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.SystemPropertyUtils;

public class Agreement {
    public static final String OOBE_BASE_SERVICE_STATEMENT_SIGNED_COUNTRY = "oobe_base_service_statement_signed_country";
    private static final String TAG = "Agreement";

    /**
     * isAspiegel, isChina and isSecondCenter each compare this value against a fixed code (3, 1 or
     * 2), so any other value makes all three return false.
     */
    public static int getSigningEntity() {
        return AgreementHomeCountryUtil.getSigningEntity();
    }

    public static boolean isAspiegel() {
        return getSigningEntity() == 3;
    }

    public static boolean isChina() {
        return getSigningEntity() == 1;
    }

    public static boolean isSecondCenter() {
        return getSigningEntity() == 2;
    }

    public static boolean isSignedForDeviceByOOBE() {
        // When the product locale or region property contains "CN", the device is reported
        // unsigned no matter what the flag store holds.
        if (isChinaRegion()) {
            return false;
        }
        // The stored country must equal the current one, so moving to another country makes this
        // false again; TextUtils.equals also counts two nulls as equal.
        return TextUtils.equals(ChinaAreaChecker.getCountryCode(), FlagStore.getInstance().getString("oobe_base_service_statement_signed_country", null));
    }

    public static void reportSignResult(boolean success, @Nullable IAgreementReportTaskCallback callback) {
        AgreementManagerHolder.getAgreementManager().reportSignResult(success, callback);
    }

    public static void setSignedForDevice(String countryCode, boolean signed) {
        AgreementManagerHolder.getAgreementManager().setSignedForDevice(countryCode, signed);
    }

    public static void setSignedForDeviceByOOBE(String countryCode, boolean signed) {
        FlagStore instance = FlagStore.getInstance();
        String key = OOBE_BASE_SERVICE_STATEMENT_SIGNED_COUNTRY;
        // Revoking writes null under the key rather than keeping the old country, so the
        // comparison in isSignedForDeviceByOOBE stops matching a real country code.
        if (!signed) {
            countryCode = null;
        }
        instance.putString(key, countryCode);
    }

    public static void setSignedForUser(String countryCode, boolean signed) {
        AgreementManagerHolder.getAgreementManager().setSignedForUser(countryCode, signed);
    }

    public static boolean isSigned(@Nullable String userId, @Nullable String countryCode) {
        // Both the user id and the country code must match the current session and country,
        // ignoring case, before the manager's per-user flag is read; on either mismatch it logs
        // and returns false.
        if (!NonNullUtils.toNonNull(userId).equalsIgnoreCase(UserSession.getInstance().getUserId())) {
            AppLogger.error(TAG, "userId not equal.");
            return false;
        } else if (!NonNullUtils.toNonNull(countryCode).equalsIgnoreCase(ChinaAreaChecker.getCountryCode())) {
            AppLogger.error(TAG, "country not equal.");
            return false;
        } else {
            return AgreementManagerHolder.getAgreementManager().isSignedForUser();
        }
    }

    /**
     * This overload skips the user and country checks and reads only the settings flag, the same
     * one RuntimeState.isAgreeProtocol reads.
     */
    public static boolean isSigned() {
        return SettingsManager.getInstance().isAgreementSigned();
    }

    private static boolean isChinaRegion() {
        // Matching is by substring, so any locale value containing "CN" counts; the region
        // property is read only when the locale does not match.
        String locale = SystemPropertyUtils.get("ro.product.locale");
        if (!StringUtils2.isBlank(locale) && locale.contains("CN")) {
            return true;
        }
        String region = SystemPropertyUtils.get("ro.product.locale.region");
        return !StringUtils2.isBlank(region) && region.contains("CN");
    }
}
