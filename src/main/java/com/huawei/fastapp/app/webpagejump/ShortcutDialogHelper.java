/*
 * Decides whether a web page jump into a quick app should offer an add-shortcut dialog, and which
 * dialog text to show. getShortcutDialogSwitch checks a whitelist desktop switch and a
 * marketing-package test first. Unless its flag lets the caller skip it, it then asks
 * shouldAllowShortcut, and finally maps the intercepted link's strategy to a result.
 * shouldAllowShortcut loads the database config rows for the target and source packages and walks
 * an ordered chain of rules, where the first rule that matches decides. getWhitelistDialogText
 * picks one whitelist-configured text by a 1-based model number taken from the page parameters.
 */
package com.huawei.fastapp.app.webpagejump;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdRpkUtil;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ConfigItem;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.InterceptedLink;
import com.huawei.fastapp.JumpInfoUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.ShellApkUtils;
import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.Map;

public class ShortcutDialogHelper {
    public static final String PARAM_CREATE_SHORTCUT = "__PARAM_HUAWEI_CREATESHORTCUT__";
    /**
     * Key looked up in the page params; its value is parsed as a 1-based index into the whitelist
     * dialog texts.
     */
    public static final String PARAM_CREATE_SHORTCUT_MODEL = "__PARAM_HUAWEI_CREATESHORTCUT_MODEL__";
    public static final String LOG_TAG = "WebAddShortcut";
    /**
     * Used when the model parameter is absent or not numeric; parseInt throws
     * NumberFormatException for both null and non-digit text, so either case selects the first
     * text.
     */
    public static final int DEFAULT_MODEL = 1; // 默认的添加快捷方式文案

    /**
     * The order matters: the switch and the package test return SWITCH_CLOSE before the permission
     * check runs, and a rejection returns the toast result before the strategy is read. launchType
     * 0 is passed to the whitelist lookup as true.
     */
    public static WebJumpPromptManager.JumpResult getShortcutDialogSwitch(Context context,
                                                                          RpkPageInfo rpkPageInfo,
                                                                          int launchType,
                                                                          InterceptedLink interceptedLink,
                                                                          boolean allowAddShortcutFromNoFgPage) {
        // 选择白名单接口判断桌面图标开关
        int webToDesktopSwitch = WhitelistUtils.getWebToDesktopSwitch(context, launchType == 0);
        FastLogUtils.iF(LOG_TAG, "webToDesktopSwitch: " + webToDesktopSwitch);
        // Only the value 1 opens the switch; 0 or any other value closes it.
        if (webToDesktopSwitch != 1) {
            return WebJumpPromptManager.JumpResult.SWITCH_CLOSE;
        }

        if (AdRpkUtil.isH5MarketingPackage(rpkPageInfo.getPackageName())) {
            FastLogUtils.iF(LOG_TAG, "indexing rpk do not show dialog");
            return WebJumpPromptManager.JumpResult.SWITCH_CLOSE;
        }

        int status = interceptedLink.getStrategy();
        FastLogUtils.iF(LOG_TAG, "strategy: " + status);
        if (!allowAddShortcutFromNoFgPage && !shouldAllowShortcut(context, interceptedLink)) {
            FastLogUtils.iF(LOG_TAG, "reject and show toast");
            return WebJumpPromptManager.JumpResult.SHOW_TOAST_REJECT_ADD_SHORTCUT;
        }
        // Strategies 1 and 5 give the plain dialog, and 2 and 6 give the dialog with guiding. Any
        // other strategy falls back to a direct jump.
        switch (status) {
            case 1:
            case 5:
                return WebJumpPromptManager.JumpResult.SHOW_ADD_SHORTCUT_DIALOG;
            case 2:
            case 6:
                return WebJumpPromptManager.JumpResult.SHOW_ADD_SHORTCUT_DIALOG_WITH_GUIDING;
            default:
                FastLogUtils.eF(LOG_TAG, "unknown status");
                return WebJumpPromptManager.JumpResult.DIRECT_JUMP;
        }
    }

    public static String getWhitelistDialogText(Context context, RpkPageInfo rpkPageInfo) {
        List<String> shortcutDialogTextList = WhitelistUtils.getShortcutDialogText(context);
        // With no whitelist texts, the built-in string resource is used and the page params are
        // not read.
        if (shortcutDialogTextList.size() == 0) {
            FastLogUtils.iF(LOG_TAG, "whitelist dialog text is null");
            return context.getString(R.string.app_name_add_shortcut_dialog);
        }

        JSONObject jsonObject = rpkPageInfo.getPageParams();
        if (jsonObject == null) {
            FastLogUtils.iF(LOG_TAG, "[checkShortcutDialog] jsonObject is null");
            return context.getString(R.string.app_name_add_shortcut_dialog);
        }

        String modelString = jsonObject.getString(PARAM_CREATE_SHORTCUT_MODEL);
        int num;
        try {
            num = Integer.parseInt(modelString);
        } catch (NumberFormatException e) {
            num = DEFAULT_MODEL;
        }

        // With three texts, model "2" returns the text at index 1, "5" or "0" returns the first,
        // and "abc" becomes 1 and also returns the first.
        if (shortcutDialogTextList.size() < num || num < 1) {
            return shortcutDialogTextList.get(0);
        }

        return shortcutDialogTextList.get(num - 1);
    }

    public static boolean shouldAllowShortcut(Context context, InterceptedLink interceptedLink) {
        boolean resourceStatus;
        int pageSource = interceptedLink.getPageSource();
        String pkgName = interceptedLink.getPackageName();
        String sourcePkgName = interceptedLink.getSourcePackageName();
        // Only page source 2 sets resourceStatus. It enables the blocked-channel check and the
        // foldable-device rule below.
        switch (pageSource) {
            case 2:
                resourceStatus = true;
                break;
            default:
                resourceStatus = false;
        }
        FastAppCenterDbLogic dbManager = FastAppCenterDbLogic.getInstance();
        Map map = dbManager.queryWebJumpMapWithCursor(context, pkgName, sourcePkgName);
        FastLogUtils.iF(LOG_TAG,
                "packageName:" + pkgName + ",sourcePackageName:" + sourcePkgName + ",webPageJumpBeanMap: " + map);
        ConfigItem targetBean;
        ConfigItem sourceBean;
        // One query returns a map keyed by package name, so both beans come from the same map.
        if (!CollectionUtils.isEmpty(map)) {
            targetBean = (ConfigItem) map.get(pkgName);
            sourceBean = (ConfigItem) map.get(sourcePkgName);
        } else {
            FastLogUtils.iF(LOG_TAG, "webPageJumpBeanMap is empty");
            targetBean = null;
            sourceBean = null;
        }
        String jumpInfo = JumpInfoUtils.getJumpInfo(context);
        // A missing target row is replaced by a new in-memory item, and a row with status 1 also
        // gets the current jump info.
        if (targetBean == null) {
            FastLogUtils.iF(LOG_TAG, "packageName not found in webPage_jump");
            targetBean = new ConfigItem(pkgName);
            targetBean.setJumpInfo(jumpInfo);
        } else if (targetBean.getStatus() == 1) {
            targetBean.setJumpInfo(jumpInfo);
        }
        if (sourceBean == null) {
            FastLogUtils.iF(LOG_TAG, "sourcePackageName not found in webPage_jump");
            sourceBean = new ConfigItem(sourcePkgName);
        }
        // The blocked-channel flag on the source only matters for page source 2.
        if (resourceStatus && sourceBean.getDeepLinkBlockedChannels() == 1) {
            FastLogUtils.iF(LOG_TAG, "bk channel");
            return false;
        }
        // Sources with the allow flag set to 1, and shell APKs, skip the whole chain and are
        // allowed at the end.
        if (sourceBean.getJumpChannelAllows() != 1 && !ShellApkUtils.isShellApk(sourcePkgName)) {
            // The default channel list applies only when the database holds no feature channels.
            if (!dbManager.hasFeatureChannels(context)
                    && WebJumpPromptManager.DEFAULT_CHANNEL_LIST.contains(sourcePkgName)) {
                FastLogUtils.iF(LOG_TAG, "use default channel");
                return true;
            }
            if (targetBean.getJumpBlocked() == 1) {
                FastLogUtils.iF(LOG_TAG, "block");
                return false;
            }
            // The remembered choice is checked after the block flag, so a blocked target is
            // refused even if the user chose remember_allow.
            String userChoice = targetBean.getChoiceResult();
            if (TextUtils.equals(userChoice, "remember_allow")) {
                FastLogUtils.iF(LOG_TAG, "remember choice allow");
                return true;
            }
            if (TextUtils.equals(userChoice, "remember_forbidden")) {
                FastLogUtils.iF(LOG_TAG, "remember choice forbidden");
                return false;
            }
            if (targetBean.getInLocalList() == 1) {
                FastLogUtils.iF(LOG_TAG, "in localList");
                return true;
            }
            // The global setting defaults to "open". "completeClose" refuses, "close" allows, and
            // any other value falls through to the next rules.
            String jumpStatus = SettingsStore.getInstance(context).getStringByProvider("key_web_jump_status", "open");
            FastLogUtils.iF(LOG_TAG, "status: " + jumpStatus);
            if (jumpStatus.equals("completeClose")) {
                FastLogUtils.iF(LOG_TAG, "user select block");
                return false;
            }
            if (jumpStatus.equals("close")) {
                FastLogUtils.iF(LOG_TAG, "user select dialog");
                return true;
            }
            // Requires a foldable device, page source 2, and the bit with value 4 set in the jump
            // feature flags.
            if (ScreenUtils2.isFoldableDevice() && resourceStatus
                    && (WhitelistUtils.getJumpFeatureFlags(context) & 4) == 4) {
                FastLogUtils.iF(LOG_TAG, "is X project");
                return true;
            }
            if (targetBean.getVipRpks() == 1) {
                FastLogUtils.iF(LOG_TAG, "vp allow");
                return true;
            }
            // Last rule: the result is false only when the page source is not 2 and the JS jump
            // status is 3. For example, source 1 with status 2 or 0 is allowed, and source 2 is
            // always allowed here.
            int jsJumpStatus = WhitelistUtils.getJsJumpStatus(context);
            FastLogUtils.iF(LOG_TAG, "JsJumpStatus: " + jsJumpStatus);
            if (pageSource != 2 && jsJumpStatus == 2) {
                return true;
            }
            return pageSource == 2 || jsJumpStatus != 3;
        }
        FastLogUtils.iF(LOG_TAG, "shell channel");
        return true;
    }
}
