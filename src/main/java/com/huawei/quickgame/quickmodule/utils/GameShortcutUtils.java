/*
 * Checks whether a game package already has a launcher shortcut and reports the result of shortcut
 * creation. onCreateShortCut first saves the detail ID and attribution data for the package. It
 * then either reports the given result through GameBiReportUtil or, for menu-created shortcuts,
 * checks the launcher 500 ms later. The check goes through SHORTCUT_URI_LIST in order and queries
 * each launcher provider for its stored intent strings. It parses them to find one whose component
 * is this app and whose extras name the package. Apart from the constant URI list, no state is
 * kept between calls.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfo;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加快捷方式的工具类
 */
public class GameShortcutUtils {
    private static final String TAG = "GameShortcutUtils";

    /**
     * Extras key that holds the game package name in shortcut intents; it is the only key read
     * before Android 8 and the fallback from then on.
     */
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME = "rpk_load_package";

    /**
     * Pairs of provider authority and query URI, tried in this order; the authority is used for
     * the provider check and the URI for the query. The list is built as an anonymous ArrayList
     * subclass with an instance initializer, which is why it declares a serialVersionUID.
     */
    private static final List<String[]> SHORTCUT_URI_LIST = new ArrayList<String[]>() {
        private static final long serialVersionUID = -3460139157918127578L;

        {
            add(new String[] {"com.huawei.android.launcher.settings",
                    "content://com.huawei.android.launcher.settings/favorites?notify=true"});
            add(new String[] {"com.huawei.android.launcher.settings",
                    "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"});
            add(new String[] {"com.hihonor.android.launcher.settings",
                    "content://com.hihonor.android.launcher.settings/favorites?notify=true"});
            add(new String[] {"com.hihonor.android.launcher.settings",
                    "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"});
        }
    };

    /**
     * Returns the first intent string that parses to a component in this app's own package and
     * whose extras name packageName; returns null if nothing matches or the list is empty.
     */
    private static Intent findRpkShortCutInLst(Context context, String packageName,
            List<String> shortCutUriString) {
        for (String uriString : shortCutUriString) {
            Intent compareIntent = null;
            String packName = null;
            try {
                // Flag 0 parses the stored string as an intent URI; an entry that throws while
                // parsing is skipped by the catch below.
                compareIntent = Intent.parseUri(uriString, 0);
                if (compareIntent == null) {
                    continue;
                }
                ComponentName compareComponent = compareIntent.getComponent();
                if (compareComponent == null) {
                    continue;
                }
                packName = compareComponent.getPackageName();
                // Shortcuts that belong to other apps are ignored, even if their extras hold the
                // same package name.
                if (!TextUtils.isEmpty(context.getPackageName())
                        && context.getPackageName().equals(packName)) {
                    BaseBundle rpkMap = compareIntent.getExtras();
                    if (rpkMap == null) {
                        continue;
                    }
                    String rpkPackageName = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8 on the shortcut_id is read first, the rpk package key is the fallback.
                        rpkPackageName = rpkMap.getString("shortcut_id", null);
                        if (rpkPackageName == null) {
                            rpkPackageName =
                                    rpkMap.getString(INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, null);
                        }
                    } else {
                        rpkPackageName =
                                rpkMap.getString(INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, null);
                    }

                    // packageName is the receiver here, so it must be non-null; the public path
                    // reaches this point only after isParamsValid.
                    if (packageName.equals(rpkPackageName)) {
                        return compareIntent;
                    }
                }
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
        }
        return null;
    }

    /**
     * Stops at the first provider that gives a match; later URIs are queried only when the earlier
     * ones find nothing.
     */
    private static Intent findRpkShortCutIntent(Context context, final String packageName) {
        for (String[] item : SHORTCUT_URI_LIST) {
            Intent intent = findRpkShortCutIntent(context, item[0], Uri.parse(item[1]), packageName);
            if (intent != null) {
                FastLogUtils.iF(TAG, "get rpk shortcut intent by uri: " + item[1]);
                return intent;
            }
        }
        FastLogUtils.iF(TAG, "get rpk shortcut intent is null");
        return null;
    }

    private static boolean isParamsValid(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "context or packageName null");
            return false;
        }
        return true;
    }

    /**
     * Each call queries the providers again; no result is cached.
     */
    private static boolean isRPKShortcutExist(Context context, final String packageName) {
        return findRpkShortCutIntent(context, packageName) != null;
    }

    /**
     * 创建快捷方式回调
     *
     * @param context 上下文信息
     * @param packageName 包名
     * @param isMenuCreate true 为菜单项快捷方式添加
     * @param shortCutResult 快捷方式添加结果状态码
     * @param errMsg 快捷方式添加失败错误信息
     */
    public static void onCreateShortCut(Context context, String packageName, boolean isMenuCreate,
            int shortCutResult, String errMsg) {
        // 桌面快捷方式创建回调 更新已存在的detailID
        String detailId = DetailIdCacheManager.getInstance().getDetailId(packageName);
        // The current detail ID is saved as the shortcut's, and the attribution data is copied,
        // before the parameter check, so both happen even when context is null and no report is
        // sent.
        DetailIdCacheManager.getInstance().saveShortCutDetailId(packageName, detailId);
        saveShortCutGep(packageName);

        if (!isParamsValid(context, packageName)) {
            return;
        }
        reportShortCut(context, packageName, isMenuCreate, shortCutResult, errMsg);
    }

    private static List<String> queryAllShortCutInfo(Context context, String authority, Uri uri) {
        Cursor cursor = null;
        List<String> resultList = new ArrayList<String>();

        // An authority that PackageInstallChecker rejects returns an empty list without any query,
        // which callers treat as no shortcut.
        if (!PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(), authority)) {
            FastLogUtils.eF(TAG, "launcher provider is untrusted");
            return resultList;
        }

        try {
            String[] shortCutProjection = new String[] {"title", "intent"};
            // provider access is checked before
            cursor = context.getContentResolver().query(uri, shortCutProjection, null, null, null);
            // Only the intent column is read; a null cursor or zero rows leave the list empty.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String shortcutUri =
                            cursor.getString(cursor.getColumnIndex("intent"));
                    resultList.add(shortcutUri);
                }
            }
        } catch (SecurityException ex) {
            // ignored
        } catch (Exception ex) {
            // Other exceptions are logged while a SecurityException is ignored silently; in both
            // cases the rows read so far are returned.
            FastLogUtils.eF(TAG, "queryAllShortCutInfo isShortcutExist: Exception.");
        } finally {
            // Closes the cursor whether the query succeeded or threw.
            IoUtils5.closeQuietly(cursor);
        }
        return resultList;
    }

    /**
     * Schedules the check 500 ms later on a Handler bound to the calling thread's Looper, so the
     * caller must be on a Looper thread, and the launcher query then runs on that thread. A found
     * shortcut reports 0 with an empty message; otherwise it reports -1 with a fixed failure
     * message.
     */
    private static void reportMenuShortCut(Context context, String packageName) {
        // 延迟检测快捷方式是否已添加
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 查询是否SHORTCUT加入桌面
                if (isRPKShortcutExist(context, packageName)) {
                    GameBiReportUtil.reportGameShortCut(context, 0, "");
                } else {
                    GameBiReportUtil.reportGameShortCut(context, -1, "menu install shortcut fail");
                }
            }
        }, 500);
    }

    private static void reportShortCut(Context context, String packageName, boolean
            isMenuCreate, int shortCutResult, String errMsg) {
        // For menu-created shortcuts the passed result and message are ignored, and the outcome
        // comes from the delayed launcher check instead.
        if (isMenuCreate) {
            reportMenuShortCut(context, packageName);
        } else {
            GameBiReportUtil.reportGameShortCut(context, shortCutResult, errMsg);
        }
    }

    /**
     * Copies only the gep info and third ID into a new AttributionInfo saved under the shortcut
     * key. Nothing is saved when there is no attribution record or both values are empty, e.g. gep
     * "" and thirdId "".
     */
    private static void saveShortCutGep(String packageName) {
        AttributionInfoManager manager = AttributionInfoManager.getInstance();
        AttributionInfo attributionInfo = manager.getAttributionInfo(packageName);
        if (attributionInfo == null) {
            return;
        }

        String gepInfo = attributionInfo.getGepInfo();
        String thirdId = attributionInfo.getThirdId();
        if (TextUtils.isEmpty(gepInfo) && TextUtils.isEmpty(thirdId)) {
            return;
        }

        AttributionInfo shortcutAttributionInfo = new AttributionInfo();
        shortcutAttributionInfo.setGepInfo(gepInfo);
        shortcutAttributionInfo.setThirdId(thirdId);

        manager.saveAttributionInfo("attribution_info_shortcut", packageName,
                shortcutAttributionInfo);
    }

    /**
     * Runs the provider query and then the match for a single authority/URI pair.
     */
    private static Intent findRpkShortCutIntent(Context context, String authority, Uri uri, String packageName) {
        List<String> listStr = queryAllShortCutInfo(context, authority, uri);
        return findRpkShortCutInLst(context, packageName, listStr);
    }
}
