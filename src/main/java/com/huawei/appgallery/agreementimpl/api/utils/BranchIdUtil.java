/*
 * Turns the current signing entity into a numeric branch id for the user protocol or for the app
 * privacy statement. Both public methods follow one pattern. They reject a null context, and also
 * the market package on an IS_HONOR build. Then they pick a string resource for entity 1, 2 or 3,
 * read it and parse it as an int. Every failure path returns 0, including an unknown entity or
 * unparsable text, and each parsed result is logged.
 */
package com.huawei.appgallery.agreementimpl.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.thirdromadapter.api.RomAdapter;

public class BranchIdUtil {
    /**
     * Fallback id; the methods return the literal 0, which equals this value.
     */
    public static final int DEFAULT_BRANCH = 0;
    public static final String TAG = "BranchIdUtil";

    public static int getUserProtocolBranchId(Context context) {
        int resId;
        String branchIdText;
        if (context == null) {
            AgreementLog.LOG.w(TAG, "getUserProtocolBranchId context is null");
            return 0;
        } else if (TextUtils.equals(context.getPackageName(), "com.huawei.appmarket") && HwBuildEx.IS_HONOR) {
            return 0;
        } else {
            // Entity 1 maps to the cn resource, 2 to second center and 3 to oversea; any other
            // value, such as 0, returns 0 without reading resources.
            int signingEntity = AgreementHomeCountryUtil.getSigningEntity();
            if (signingEntity == 1) {
                resId = R.string.user_protocol_branchid_cn;
            } else if (signingEntity == 2) {
                resId = R.string.user_protocol_branchid_second_center;
            } else if (signingEntity != 3) {
                return 0;
            } else {
                resId = R.string.user_protocol_branchid_oversea;
            }
            branchIdText = context.getResources().getString(resId);
            int branchId = 0;
            try {
                // Integer.parseInt does not trim, so resource text like " 5" throws and the method
                // falls back to 0, which is only logged.
                branchId = Integer.parseInt(branchIdText);
            } catch (NumberFormatException e) {
                AgreementLog.LOG.e(TAG, "NumberFormatException");
            }
            AgreementLog.LOG.i(TAG, "getUserProtocolBranchId branchId = " + branchId);
            return branchId;
        }

    }

    public static int getAppPrivacyBranchId(Context context) {
        return getAppPrivacyBranchId(context, (String) null);
    }

    /**
     * packageName only matters for signing entity 3. There it picks the appgallery,
     * game center or generic oversea privacy resource. Null or any other package gives the generic
     * one.
     */
    public static int getAppPrivacyBranchId(Context context, String packageName) {
        int resId;
        if (context == null) {
            AgreementLog.LOG.w(TAG, "getAppPrivacyBranchId context is null");
            return 0;
        } else if (TextUtils.equals(context.getPackageName(), "com.huawei.appmarket") && HwBuildEx.IS_HONOR) {
            return 0;
        } else {
            // Same entity mapping as the user protocol, except that entity 3 also looks at
            // packageName.
            int signingEntity = AgreementHomeCountryUtil.getSigningEntity();
            if (signingEntity == 1) {
                resId = R.string.app_privacy_branchid_cn;
            } else if (signingEntity == 2) {
                resId = R.string.app_privacy_branchid_second_center;
            } else if (signingEntity != 3) {
                return 0;
            } else {
                // The gamebox name goes through RomAdapter.getPackage, so the mapped name is what
                // matches.
                resId = TextUtils.equals(packageName, "com.huawei.appmarket") ? R.string.appgallery_privacy_branchid_oversea : TextUtils.equals(packageName,
                        RomAdapter.getPackage("com.huawei.gamebox")) ? R.string.gamecenter_privacy_branchid_oversea : R.string.app_privacy_branchid_oversea;
            }
            String string = context.getResources().getString(resId);
            // Stays 0 if parsing fails, so callers cannot tell a bad resource from the default
            // branch.
            int branchId = 0;
            try {
                branchId = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                AgreementLog.LOG.e(TAG, "NumberFormatException");
            }
            AgreementLog.LOG.i(TAG, "getAppPrivacyBranchId branchId = " + branchId);
            return branchId;
        }
    }
}
