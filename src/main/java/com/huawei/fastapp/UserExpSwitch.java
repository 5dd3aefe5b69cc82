/*
 * Stores the personalization switch flag as a string in AppContextHolder2 and reads it back,
 * treating child accounts, found through RestrictionsManager or the stored child_account agreement
 * value, as switched off.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

/**
 * 个性化开关类
 *
 */
public class UserExpSwitch {
    public static final String TAG = "UserExpHelper";

    public static final String USER_EXP_SWITCH_FLAG_KEY = "user_exp_switch_opened_flag";

    /**
     * 保存个性化开关的开关状态数据
     *
     * @param switchOpenedFlag 个性化开关的开关状态
     */
    public static void setSwitchOpenedFlag(String switchOpenedFlag) {
        AppContextHolder2.INSTANCE.put(USER_EXP_SWITCH_FLAG_KEY, switchOpenedFlag);
    }

    /**
     * 检查个性化开关是否开启
     *
     * @param context 上下文
     * @return true表示开关开启（默认开启），false表示开关关闭
     */
    public static boolean isUserExpSwitchOpened(Context context) {
        // The child-account check runs only with a non-null context; a null context goes straight
        // to the stored flag.
        if (context != null) {
            boolean isChildAccount = RestrictionsManager.getInstance().isEnabled();
            boolean isChildAccountSP =
                    AgreementUtils.getBoolean(context, "child_account", false);
            StringBuilder sb = new StringBuilder();

            String logMessage = sb.append("userExpSwitchOpened:isChildAccount:")
                    .append(isChildAccount)
                    .append(",isChildAccountSP:")
                    .append(isChildAccountSP)
                    .toString();
            if (isChildAccount || isChildAccountSP) {
                new StringBuilder().append(logMessage).append(", is child, return false");
                return false;
            }
        }

        // An empty or missing flag counts as on, and otherwise only the exact string "true" turns
        // it on, so "TRUE" and "false" both return false.
        String switchFlag = AppContextHolder2.INSTANCE.get(USER_EXP_SWITCH_FLAG_KEY);

        // 没有取到开关状态或者开关字符串内容是 ”true“ 则返回 true，其它情况返回 false
        boolean opened = TextUtils.isEmpty(switchFlag) || "true".equals(switchFlag);
        new StringBuilder().append("userExpSwitchOpened: not child, return by switch :").append(opened);
        return opened;
    }
}
