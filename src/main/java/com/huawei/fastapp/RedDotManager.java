package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

/**
 * The unread state behind the red dots, kept in the multi-process "red_dot" store: the unread messages of each
 * type (0: a sub-package's own messages, which the shell APK badge counts; 1: app messages), each kept as
 * "package|message id"; whether the add-widget dot still shows; and the AG guard and lottery dots until they
 * are dismissed.
 */
public class RedDotManager {
    private static final String STORE_ID = "red_dot";

    private static final String KEY_UNREAD_PREFIX = "unread_msg_type_";

    private static final String KEY_ADD_WIDGET = "should_show_add_widget_red_dot";

    private static final String KEY_AG_GUARD = "should_show_ag_guard_red_dot";

    private static final String KEY_AG_LOTTERY = "should_show_ag_lottery_red_dot";

    private static final int TYPE_SUB_MSG = 0;

    private static final int TYPE_APP_MSG = 1;

    private static final String SEPARATOR = "|";

    private MMKV store() {
        return MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE);
    }

    private Set<String> unread(int msgType) {
        Set<String> stored = store().decodeStringSet(KEY_UNREAD_PREFIX + msgType, new HashSet<String>());
        return stored == null ? new HashSet<String>() : new HashSet<>(stored);
    }

    private void saveUnread(int msgType, Set<String> entries) {
        store().encode(KEY_UNREAD_PREFIX + msgType, entries);
    }

    private static String entry(String packageName, String messageId) {
        return (packageName == null ? "" : packageName) + SEPARATOR + messageId;
    }

    private static String packageOf(String entry) {
        int index = entry.lastIndexOf(SEPARATOR);
        return index < 0 ? "" : entry.substring(0, index);
    }

    private int count(int msgType, String packageName) {
        int count = 0;
        for (String item : unread(msgType)) {
            if (packageOf(item).equals(packageName == null ? "" : packageName)) {
                count++;
            }
        }
        return count;
    }

    public void addUnreadMessage(Context context, String messageId, int msgType, String subPackageName) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        Set<String> entries = unread(msgType);
        entries.add(entry(subPackageName, messageId));
        saveUnread(msgType, entries);
    }

    public int getUnreadSubMsgCount(String subPackageName) {
        return count(TYPE_SUB_MSG, subPackageName);
    }

    public Boolean hasUnreadAppMsg(String subPackageName) {
        return count(TYPE_APP_MSG, subPackageName) > 0;
    }

    public Boolean hasUnreadAppMsgPackage() {
        return !unread(TYPE_APP_MSG).isEmpty();
    }

    public Boolean hasUnreadSubMsgPackage() {
        return !unread(TYPE_SUB_MSG).isEmpty();
    }

    public Set<String> getUnreadSubMsgPackages() {
        Set<String> packages = new HashSet<>();
        for (String item : unread(TYPE_SUB_MSG)) {
            packages.add(packageOf(item));
        }
        return packages;
    }

    public boolean isSubMsg(String msgId, String subPackageName) {
        return unread(TYPE_SUB_MSG).contains(entry(subPackageName, msgId));
    }

    /**
     * All unread messages of one type become read.
     */
    public void markMessagesRead(Context context, int msgType) {
        saveUnread(msgType, new HashSet<String>());
    }

    public void markMessageRead(Context context, String msgId, String subPackageName) {
        String key = entry(subPackageName, msgId);
        for (int msgType : new int[] {TYPE_SUB_MSG, TYPE_APP_MSG}) {
            Set<String> entries = unread(msgType);
            if (entries.remove(key)) {
                saveUnread(msgType, entries);
            }
        }
    }

    public void setShouldShowAddWidgetRedDot(boolean show) {
        store().encode(KEY_ADD_WIDGET, show);
    }

    public Boolean shouldShowAddWidgetRedDot(Context context) {
        return store().decodeBool(KEY_ADD_WIDGET, true);
    }

    public Boolean shouldShowAgGuardRedDot() {
        return store().decodeBool(KEY_AG_GUARD, true);
    }

    public Boolean shouldShowAgLotteryRedDot() {
        return store().decodeBool(KEY_AG_LOTTERY, true);
    }

    public void dismissAgGuardRedDot() {
        store().encode(KEY_AG_GUARD, false);
    }

    public void dismissAgLotteryRedDot() {
        store().encode(KEY_AG_LOTTERY, false);
    }
}
