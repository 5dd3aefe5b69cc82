package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The union menu's AG extension state: the "ag_extention" rule result (Flags.ExtensionKeys: a
 * number whose bits switch the AG guard and AG lottery items on) kept for the current app, cleared
 * at each rpk load and when the menu closes.
 */
public final class UnionMenuUtils {
    private static final String TAG = "UnionMenuUtils";

    private static int extensionFlags = Flags.ExtensionKeys.FLAG_ZERO;

    private static String menuSource = "";

    private UnionMenuUtils() {
    }

    /**
     * A new rpk load starts without the last app's extension result.
     */
    public static synchronized void prepare() {
        extensionFlags = Flags.ExtensionKeys.FLAG_ZERO;
        menuSource = "";
    }

    public static void closeUnionMenu() {
        prepare();
    }

    /**
     * The AG extension runs in China only.
     */
    public static boolean isExtensionDisabled() {
        return !AgreementUtil.INSTANCE.isChinaCountry();
    }

    public static synchronized void handleRuleEngineResult(Context context, RuleEngineResultBean result,
        boolean isDarkMode) {
        if (result == null || TextUtils.isEmpty(result.getStatus())) {
            return;
        }
        try {
            extensionFlags = Integer.parseInt(result.getStatus().trim());
            menuSource = result.getStatus().trim();
        } catch (NumberFormatException e) {
            FastLogUtils.wF(TAG, "ag extension result is no number: " + result.getStatus());
        }
    }

    /**
     * The extension result reported with menu actions ("agSwitch"); empty without one.
     */
    public static synchronized String getMenuSource() {
        return menuSource;
    }

    public static boolean isUnionMenuEnabled() {
        return UnionMenuHelper.shouldShowUnionMenu();
    }

    public static synchronized boolean isAgGuardEnabled() {
        return (extensionFlags & Flags.ExtensionKeys.FLAG_ONE) != 0;
    }

    public static synchronized boolean isLotteryEnabled() {
        return (extensionFlags & Flags.ExtensionKeys.FLAG_TWO) != 0;
    }
}
