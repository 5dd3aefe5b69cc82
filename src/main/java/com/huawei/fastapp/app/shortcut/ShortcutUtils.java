/*
 * Creates, finds, updates, removes and counts home-screen shortcuts for quick apps and PWA apps,
 * and drives the dialogs and reports around adding one. On API 26 and above it pins shortcuts
 * through ShortcutManager; below that it broadcasts the launcher install or uninstall action and
 * then checks the launcher content providers in LAUNCHER_PROVIDERS after CHECK_DELAY_MS. Existence
 * checks parse each launcher row back into an Intent and compare an identity array (component
 * class, app key, package, normalized page path) with the one built from the expected launch
 * intent. checkAndPromptShortcut decides whether to prompt from the country list, the needShortcut
 * code, usage counts, stored policy flags and per-day preferences. Outcomes go to resultListener
 * or a permission-protected broadcast, and the process-wide static maps shortcutCreateStates and
 * shortcutPromptStates hold per-package flags shared by all callers.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GridAdDialogManager;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.ImageLoader2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.MetaCardStore;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.PwaConstants;
import com.huawei.fastapp.PwaManifestInfo;
import com.huawei.fastapp.ResultCallback7;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.ShortcutInterfaceConfig;
import com.huawei.fastapp.ChannelHelper;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickgame.quickmodule.utils.GameShortcutUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ShortcutUtils implements PwaConstants {
    public static final String TAG = "ShortcutUtils";

    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    /**
     * Wait in milliseconds before the pre-26 checks in delayedVerifyShortcut, delayedCheckAndAdd
     * and delayedCheckShortcut query the launcher again, because the install broadcast gives no
     * result of its own.
     */
    public static final int CHECK_DELAY_MS = 500;
    /**
     * Action of the result broadcast that notifyShortcutResult sends when no resultListener is
     * registered; the broadcast carries the extras packageName and result.
     */
    public static final String ACTION_SHORTCUT_INSTALL = "com.huawei.fastapp.SHORTCUT_INSTALL";
    /**
     * Suffix appended to the running package name to form the permission a receiver must hold to
     * get the result broadcast, so the full permission is the package name followed by this text.
     */
    public static final String SHORTCUT_BROADCAST_PERMISSION = ".permissions.SHORTCUT_BROADCAST";
    public static final int NOT_REMIND = 1;
    /**
     * Action set on the launch intents from buildLoaderIntent, buildRpkShortcutIntent,
     * buildInterfaceIntent and buildFastAppListIntent; deleteInstalledAppShortcut also sends an
     * uninstall request for it.
     */
    public static final String ACTION_RPK_SHORTCUT = "com.huawei.fastapp.app.RpkShortAction";
    /**
     * Pre-26 launcher broadcast actions; createShortcutInternal and updateShortcut send the
     * install one, and deleteInstalledAppShortcut sends the uninstall one.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    public static final String ACTION_APP_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
    public static final String HUAWEI_LAUNCHER_AUTHORITY = "com.huawei.android.launcher.settings";
    public static final String SOURCE_MYAPPS_URL = "myapps_url";

    /**
     * Mask applied to the stored shortcut_policy_changeflag in shouldResetPolicy. 17 is the sum of
     * the bit values 1 and 16, and the flag word counts as complete only when both bits are set.
     */
    public static final int SHORTCUT_POLICY_MASK = 17;

    /**
     * Compared with the stored shortcut_policy_version; a stored value below this makes
     * shouldResetPolicy consider a one-time reprompt.
     */
    public static final int SHORTCUT_POLICY_VERSION = 1;

    public static final String CP_INSTALL = "cp_install";

    public static final String FASTAPP_FRAME = "fastapp_frame";

    /**
     * Delay in milliseconds before postAddShortcutResult reports and saves the result of adding a
     * shortcut.
     */
    public static final int AFTER_ADD_DELAY_MS = 800;

    /**
     * Status values of the RECOMMEND_SHORTCUT ability; checkAndPromptShortcut tests only for
     * RECOMMEND_SHORTCUT_CLOSED and stops prompting on that value.
     */
    public static final int RECOMMEND_SHORTCUT_OPEN = 2;

    public static final int RECOMMEND_SHORTCUT_CLOSED = 1;

    /**
     * Fully qualified loader activity name, set as the owning activity of every pinned shortcut
     * built here and matched by isLoaderActivity when shortcuts are removed.
     */
    public static final String LOADER_ACTIVITY_CLASS = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    public static final String ALL = "all";

    /**
     * When set, notifyShortcutResult passes each result here and sends no broadcast;
     * setResultListener replaces it, and passing null restores the broadcast.
     */
    public static ShortcutResultListener resultListener;

    /**
     * Per-package flag written by setShortcutCreated; isShortcutAttempted reads a missing key as
     * false, and checkShouldCreateShortcut uses it to skip packages already handled.
     */
    public static final Map<String, Boolean> shortcutCreateStates = new HashMap<>();

    /*
     * Launcher provider authorities and the favorites URIs queried for existing shortcuts
     */
    public static final List<String[]> LAUNCHER_PROVIDERS = new ArrayList<String[]>() {
        private static final long serialVersionUID = -3460139157918127578L;

        {
            // Each entry is {provider authority, favorites URI}. Every lookup walks this list in
            // order and stops at the first hit, so for each authority the main favorites table is
            // queried before the drawer table.
            add(new String[]{"com.huawei.android.launcher.settings", "content://com.huawei.android.launcher.settings/favorites?notify=true"});
            add(new String[]{"com.huawei.android.launcher.settings", "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"});
            add(new String[]{"com.hihonor.android.launcher.settings", "content://com.hihonor.android.launcher.settings/favorites?notify=true"});
            add(new String[]{"com.hihonor.android.launcher.settings", "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"});
        }
    };

    /**
     * Per-package prompt switch; shouldPromptShortcut treats a missing key as enabled, so only an
     * explicit false from setShortcutPromptEnabled blocks the prompt.
     */
    public static final Map<String, Boolean> shortcutPromptStates = new HashMap<>();

    /**
     * Rebuilds the expected launch intent for each installed-app record and passes it to
     * checkShortcutRemovalReport, which detects shortcuts that the user has removed from the
     * launcher since they were recorded.
     */
    public static void recheckInstalledShortcuts(final Context context, final FastAppDBManager dbManager) {
        List<InstalledAppItem> items = dbManager.queryAllApps();
        // An empty app table means there is nothing to check and no provider is queried.
        if (items.isEmpty()) {
            return;
        }
        for (InstalledAppItem item : items) {
            // These fields mirror the extras that buildLoaderIntent writes, so the rebuilt intent
            // yields the same identity as the one used when the shortcut was made.
            LoaderInfo loaderInfo = new LoaderInfo(item.getLoadPath());
            loaderInfo.setPackageName(item.getPackageName());
            loaderInfo.setAppId(item.getAppId());
            loaderInfo.setHash(item.getLoadPathHash());
            loaderInfo.setUri(item.getLoadPath());
            loaderInfo.setDetailType(item.getDetailType());
            loaderInfo.setShowDetailUrl(item.getShowDetailUrl());
            loaderInfo.setExemptionType(item.getExemptionType());
            Intent tempInfo = buildLoaderIntent(context, loaderInfo);
            // PWA packages were pinned with a manifest-URL intent, so the rpk intent is replaced
            // by the one createPwaLaunchIntent builds from the stored manifest.
            if (ProcessUtils.isPwaPackage(item.getPackageName())) {
                tempInfo = createPwaLaunchIntent(context, item.getPackageName());
            }
            checkShortcutRemovalReport(context, dbManager, item, tempInfo);
        }
    }

    /**
     * Marks a recorded shortcut as removed and reports it once both the launcher row and the shell
     * package are gone. Passing true for queryExceed makes a provider that refuses the query count
     * as "shortcut exists", so a permission error never triggers a removal report.
     */
    public static void checkShortcutRemovalReport(final Context context, FastAppDBManager dbManager, final InstalledAppItem item, Intent intent) {
        boolean isShortcutExist = checkShortcutExists(context, item.getName(), intent, true);
        boolean isShellAppExist = PackageUtils4.isPackageInstalled(context, item.getPackageName());
        new StringBuilder().append("checkIfReportBI  getPkgName = ").append(item.getPackageName()).append(",getAppShortCut = ").append(item.getShortcutExist()).append(",isShortcutExist = ").append(isShortcutExist).append(",isShellAppExist = ").append(isShellAppExist);
        // Continues only when the record says a shortcut existed (1) and neither a launcher row
        // nor an installed shell package was found; any other combination is left untouched.
        if (item.getShortcutExist() != 1 || isShortcutExist || isShellAppExist) {
            return;
        }
        // The flag is cleared first, so a later recheck skips this item and does not report the
        // same removal twice.
        dbManager.updateShortcutExist(item.getPackageName(), 0);
        TrivialDbLogic logic = new TrivialDbLogic(context);
        ShortcutInfo3 shortcutInfo = logic.getShortcutInfoByPkgName(item.getPackageName());
        // The shell flag of the stored record goes into the delete report; a PWA package without a
        // record is reported with 0, and any other package without a record gets no delete report
        // but still gets the activation report below.
        if (shortcutInfo != null) {
            AppOperationReporter.getInstance().reportDeleteShortCut(context, item.getPackageName(), item.getAppId(), shortcutInfo.getIsShellApk());
        } else if (ProcessUtils.isPwaPackage(item.getPackageName())) {
            AppOperationReporter.getInstance().reportDeleteShortCut(context, item.getPackageName(), item.getAppId(), 0);
        }
        ChannelHelper.reportActivation(context, item, "delDesk");
        // Deletion goes by package name only, so a stub holding just that field is enough to
        // remove the record.
        ShortcutInfo3 deleteInfo = new ShortcutInfo3();
        deleteInfo.setPackageName(item.getPackageName());
        logic.deleteShortcutInfo(deleteInfo);
        logic.close();
    }

    /**
     * Ordinary callers use the non-protocol trust check; only queryLauncherIntentsInternal with
     * true selects the other PackageInstallChecker method.
     */
    public static List<String> queryLauncherIntentsDefault(Context act, String launcherPackageName, Uri uri) {
        return queryLauncherIntentsInternal(act, launcherPackageName, uri, false);
    }

    /**
     * Returns an empty list when PackageInstallChecker rejects the provider or the query fails. It
     * returns null only on SecurityException, which callers read as "no permission to query".
     */
    public static List<String> queryLauncherIntentsInternal(Context act, String launcherPackageName, Uri uri, boolean isFromProtocol) {
        List<String> infos = new ArrayList<>();
        // Protocol callers go through isContentProviderTrusted and all others through
        // checkContentProviderTrusted; either rejection returns the empty list, not null, so
        // callers do not read it as a permission problem.
        if (isFromProtocol) {
            if (!PackageInstallChecker.isContentProviderTrusted(act.getApplicationContext(), launcherPackageName)) {
                FastLogUtils.eF(TAG, "isFromProtocol launcher provider is untrusted");
                return infos;
            }
        } else {
            if (!PackageInstallChecker.checkContentProviderTrusted(act.getApplicationContext(), launcherPackageName)) {
                FastLogUtils.eF(TAG, "launcher provider is untrusted");
                return infos;
            }
        }
        Cursor cursor = null;
        try {
            // Both columns are requested but only intent is read; each row gives a URI string that
            // callers turn back into an Intent with Intent.parseUri.
            cursor = act.getContentResolver().query(uri, new String[]{"title", "intent"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A row whose intent column is null adds a null entry; containsInstallShortcut
                    // and matchShortcutIntent skip such entries.
                    infos.add(cursor.getString(cursor.getColumnIndex("intent")));
                }
            }
        } catch (SecurityException exception) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfoNew isShortcutExist: SecurityException.");
            // The null return is the signal queryShortcutExists and countShortcuts use to fall
            // back to their queryExceed or maxShortcutCount value.
            return null;
        } catch (Exception ignore) {
            // Any other failure keeps the rows read so far and returns them as a normal result.
            FastLogUtils.eF(TAG, "queryAllShortCutInfoNew isShortcutExist: Exception.");
        } finally {
            IoUtils5.closeQuietly(cursor);
        }
        return infos;
    }

    /**
     * Returns the first launcher intent that targets this app's package and whose key extra equals
     * key, or null. On API 26 and above the key is shortcut_id with rpk_load_package as fallback,
     * below 26 only rpk_load_package.
     */
    public static Intent findMatchingIntent2(String key, List<String> intentUris) {
        for (String intentStr : intentUris) {
            try {
                Intent intent = Intent.parseUri(intentStr, 0);
                if (intent == null) {
                    continue;
                }
                ComponentName cmp = intent.getComponent();
                if (cmp == null) {
                    continue;
                }
                String pkgName = cmp.getPackageName();
                // Rows for other apps' components are skipped, since their extras carry no rpk
                // keys.
                if (FastAppManager.getPackageName().equals(pkgName)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String packageName2 = null;
                        // Pinned shortcuts created through ShortcutManager may carry shortcut_id,
                        // so that key is tried first on 26+, and rpk_load_package covers intents
                        // without it.
                        if (Build.VERSION.SDK_INT >= 26) {
                            packageName2 = bundle.getString("shortcut_id", null);
                            if (packageName2 == null) {
                                packageName2 = bundle.getString("rpk_load_package", null);
                            }
                        } else {
                            packageName2 = bundle.getString("rpk_load_package", null);
                        }
                        if (key.equals(packageName2)) {
                            return intent;
                        }
                    }
                }
            } catch (Exception e) {
                new StringBuilder().append("isShortcutExist: URISyntaxException:").append(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Queries one provider URI and returns the rpk intent whose key extra equals key, or null; a
     * refused query gives an empty list here, so it also ends in null.
     */
    public static Intent findRpkIntentByUri(Context act, String launcherPackageName, Uri uri, String key) {
        List<String> intentUris = queryLauncherIntents(act, launcherPackageName, uri);
        return findMatchingIntent2(key, intentUris);
    }

    /**
     * Same as findRpkIntentByUri for PWA targets, but the match is by full identity through
     * matchShortcutIntent instead of a single key extra.
     */
    public static Intent findPwaShortcutIntent(Context act, String launcherPackageName, Uri uri, Intent targetIntent) {
        List<String> intentUris = queryLauncherIntents(act, launcherPackageName, uri);
        return matchShortcutIntent(targetIntent, intentUris);
    }

    /**
     * Splits a page string into page and query parameters. "/pages/a?x=1&y=2" gives page "pages/a"
     * and params {"x":"1","y":"2"}; an empty input returns an empty map with no page key.
     */
    public static Map<String, Object> parsePathParams(String params) {
        Map<String, Object> outMap = new HashMap<>();
        String path;
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(params)) {
            return outMap;
        }
        // Only one leading slash is removed, so "//a" becomes "/a".
        if (params.startsWith("/")) {
            path = params.substring(1);
        } else {
            path = params;
        }
        String[] realPage = path.split("\\?");
        if (realPage.length > 0) {
            path = realPage[0];
        }
        if (realPage.length > 1) {
            // A pair is taken as key=value from the first two parts of split("="), so "a=b=c"
            // stores a:"b".
            String[] splitParams = realPage[1].split("&");
            for (String param : splitParams) {
                String[] pairParams = param.split("=");
                // "x" or "x=" splits into fewer than two parts, and the whole result becomes the
                // string "invalid params", dropping pairs already parsed.
                if (pairParams.length < 2) {
                    outMap.put("page", path);
                    outMap.put("params", "invalid params");
                    return outMap;
                }
                jsonObject.put(pairParams[0], pairParams[1]);
            }
        }
        outMap.put("page", path);
        outMap.put("params", jsonObject);
        return outMap;
    }

    /**
     * Returns intent URIs of launcher rows whose title equals the given title. Trust is checked
     * for the fixed launcher authority constant, not the authority of the uri argument, and every
     * exception yields the rows collected so far.
     */
    public static List<String> queryIntentsByTitle(Context act, Uri uri, String title) {
        List<String> infos = new ArrayList<>();
        if (!PackageInstallChecker.checkContentProviderTrusted(act.getApplicationContext(), HUAWEI_LAUNCHER_AUTHORITY)) {
            FastLogUtils.eF("launcher provider is untrusted");
            return infos;
        }

        Cursor cursor = null;
        try {
            // The title is bound as a selection argument, so quotes or special characters in it do
            // not change the query.
            cursor = act.getContentResolver().query(uri, new String[]{"title", "intent"}, "title=?", new String[]{title}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    infos.add(cursor.getString(cursor.getColumnIndex("intent")));
                }
            }
        } catch (Exception ignore) {
        } finally {
            IoUtils5.closeQuietly(cursor);
        }
        return infos;
    }

    /**
     * Lists the intent URI of every row of one launcher provider. Unlike
     * queryLauncherIntentsInternal, a SecurityException yields an empty list, so its callers
     * cannot tell a refused query from an empty table.
     */
    public static List<String> queryLauncherIntents(Context act, String launcherPackageName, Uri uri) {
        List<String> infos = new ArrayList<>();
        if (!PackageInstallChecker.checkContentProviderTrusted(act.getApplicationContext(), launcherPackageName)) {
            FastLogUtils.eF(TAG, "launcher provider is untrusted");
            return infos;
        }
        Cursor cursor = null;
        try {
            cursor = act.getContentResolver().query(uri, new String[]{"title", "intent"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    infos.add(cursor.getString(cursor.getColumnIndex("intent")));
                }
            }
        } catch (SecurityException exception) {
        } catch (Exception ignore) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfo isShortcutExist: Exception.");
        } finally {
            IoUtils5.closeQuietly(cursor);
        }
        return infos;
    }

    /**
     * Walks LAUNCHER_PROVIDERS and returns the first rpk intent keyed by packageName, or null when
     * no provider has one; hasShortcut and updateShortcut use the result.
     */
    public static Intent findRpkShortcutIntent(Context act, String packageName) {
        Intent infos = null;
        for (String[] item : LAUNCHER_PROVIDERS) {
            infos = findRpkIntentByUri(act, item[0], Uri.parse(item[1]), packageName);
            if (infos != null) {
                FastLogUtils.iF(TAG, "get rpk shortcut intent by uri: " + item[1]);
                return infos;
            }
        }

        FastLogUtils.iF(TAG, "get rpk shortcut intent is null");
        return infos;
    }

    /**
     * Builds the launch intent for a shortcut requested through the external interface; path, hash
     * and app id are empty, and the source records the caller, e.g. caller com.example gives
     * "shortcut_interface|com.example". Returns null for a null context or an empty package.
     */
    public static Intent buildInterfaceIntent(final Context act, final String packageName, final String sourcePkgname) {
        if (act == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        Intent Info = new Intent(ACTION_RPK_SHORTCUT);
        Info.addCategory("android.intent.category.DEFAULT");
        Info.setClass(act, RpkLoaderActivityEntry.class);
        Info.putExtra("rpk_load_path", "");
        Info.putExtra("rpk_load_hash", "");
        Info.putExtra("rpk_load_app_id", "");
        Info.putExtra("rpk_load_package", packageName);
        Info.putExtra("rpk_load_source", "shortcut_interface|" + sourcePkgname);
        Info.putExtra("rpk_load_type", "fastapp");
        Info.putExtra("rpk_detail_type", 0);
        Info.putExtra("rpk_show_detail_url", "");
        Info.putExtra("rpk_exemption_type", 0);

        return Info;
    }

    /**
     * Builds the identity array used to compare launcher rows with expected intents. On 26+ it has
     * four entries (class, key, package, path), below 26 three (class, key, path); a missing
     * intent, component or extras gives an empty array, and two empty arrays compare equal.
     */
    public static String[] buildIdentity(Intent intent, boolean isParamInvoked, String labelName) {
        if (intent == null) {
            return new String[0];
        }

        ComponentName componentName = intent.getComponent();
        Bundle bundle = intent.getExtras();
        if (componentName == null || bundle == null) {
            return new String[0];
        }

        // shortcut_id is read as "package/path" through parseShortcutId; a missing extra gives an
        // empty map.
        Map<String, String> keyMap = parseShortcutId(bundle.getString("shortcut_id", ""));
        String str = bundle.getString("rpk_load_pageuri", null);

        // Only one leading slash is stripped from rpk_load_pageuri, so "/main" and "main" produce
        // the same identity.
        if (!TextUtils.isEmpty(str) && str.startsWith("/")) {
            str = str.substring(1);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            String[] strArr = new String[4];
            // isParamInvoked is true for launcher-side intents. With shortcut_id
            // "com.a/main?b=2&a=1" the result is [class, "com.a", intent.getPackage(),
            // "main?a=1&b=2"].
            if (isParamInvoked) {
                String packageNameStr = null;
                if (!TextUtils.isEmpty(keyMap.get("packageName"))) {
                    packageNameStr = keyMap.get("packageName");
                }
                String pathStr = null;
                if (!TextUtils.isEmpty(keyMap.get("path"))) {
                    pathStr = keyMap.get("path");
                }
                strArr[0] = componentName.getClassName();
                strArr[1] = packageNameStr;
                strArr[2] = intent.getPackage();
                strArr[3] = normalizePath(pathStr);
                // Without a package in shortcut_id the key comes from the labelName extra and the
                // package from FastAppManager, while the path is still taken from shortcut_id and
                // is null when that has no path.
                if (strArr[1] == null) {
                    strArr[1] = bundle.getString(labelName, null);
                    strArr[2] = FastAppManager.getPackageName();
                    strArr[3] = normalizePath(pathStr);
                }
            } else {
                // Expected-side intents take the key from labelName and the path from
                // rpk_load_pageuri, so a launcher intent matches only if its shortcut_id path
                // normalizes to the same string.
                strArr[0] = componentName.getClassName();
                strArr[1] = bundle.getString(labelName, null);
                strArr[2] = FastAppManager.getPackageName();
                strArr[3] = normalizePath(str);
            }
            return strArr;
        } else {
            return new String[]{componentName.getClassName(), bundle.getString(labelName, null), normalizePath(str)};
        }
    }

    /**
     * Pins a shortcut from loader data only when needShortcut is 4 and no shortcut exists yet. The
     * existence check uses the app name as title, and the icon download and pin run on the shared
     * executor.
     */
    public static void addPwaShortcutIfNeeded(final Context act, final LoaderInfo loaderInfo) {
        if (act == null || loaderInfo == null || loaderInfo.getNeedShortcut() != 4) {
            return;
        }

        final String pkgName = loaderInfo.getRpkName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        Intent shortCutIntent = buildLoaderIntent(act, loaderInfo);
        // isShortcutExist passes queryExceed false, so a provider that refuses the query counts as
        // "no shortcut" and the pin is attempted.
        boolean isShortcutRemind = isShortcutExist(act, pkgName, shortCutIntent);

        if (!isShortcutRemind) {
            final Runnable runnable = () -> createShortcutWithIcon(loaderInfo, act, pkgName);
            ThreadPools2.getExecutor().execute(runnable);
        }
    }

    /**
     * Pins a PWA shortcut whose ShortcutManager id is the manifest URL, the same id
     * updatePwaShortcut and getPwaShortcutExtra look up later. Returns false when input, name or
     * icon is missing, and true once createShortcut is called, whatever its result.
     */
    public static boolean addPwaShortcutV2(final Activity act, final PwaManifestInfo pacInfo, String callerPackage) {
        if (act == null || pacInfo == null || TextUtils.isEmpty(pacInfo.getPackageName())) {
            FastLogUtils.eF(TAG, "addPwaShortcut: context or item or rpkPackageName is null");
            return false;
        }

        String rpkName = pacInfo.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            FastLogUtils.eF(TAG, "addPwaShortcut: the RPK name is null");
            return false;
        }

        // The icon comes from the manifest's base64 string; if that fails to decode, a fixed
        // drawable resource is decoded instead, and running out of memory leaves the bitmap null.
        Bitmap iconBitmap = BitmapUtil2.decodeBase64(pacInfo.getIconString());
        if (iconBitmap == null) {
            try {
                iconBitmap = BitmapFactory.decodeResource(act.getResources(), 1896351348);
            } catch (OutOfMemoryError ignored) {
            }
        }
        if (iconBitmap == null) {
            FastLogUtils.eF(TAG, "addPwaShortcut: the RPK icon bitmap is null");
            return false;
        }
        Intent rpkShortcutIntent = buildPwaIntent(act, pacInfo, callerPackage);
        createShortcut(act, pacInfo.getManifestUrl(), rpkName, iconBitmap, rpkShortcutIntent);
        return true;
    }

    /**
     * True only after setShortcutCreated(packageName, true); unknown packages read as false.
     */
    public static boolean isShortcutAttempted(String packageName) {
        Boolean flag = shortcutCreateStates.get(packageName);
        return flag != null && flag;
    }

    public static void setShortcutCreated(String packageName, boolean isCreated) {
        shortcutCreateStates.put(packageName, isCreated);
    }

    /**
     * The url argument is looked up as a package name in the PWA table. When no record or manifest
     * URL is found it returns an empty Intent with no component or extras rather than null.
     */
    public static Intent createPwaLaunchIntent(Context context, String url) {
        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(context);
        PwaManifestInfo pwaManifestInfo = pwaAppDbLogic.getAppByPackageName(url);
        Intent pwaIntent = new Intent();
        if (pwaManifestInfo != null && !TextUtils.isEmpty(pwaManifestInfo.getManifestUrl())) {
            pwaIntent = buildPwaIntentByUrl(context, pwaManifestInfo.getManifestUrl());
        }
        return pwaIntent;
    }

    /**
     * Loads the app icon asynchronously and pins the shortcut from the image pipeline callback.
     * Every outcome ends in one createShortcutFromLoader call, with a null bitmap whenever loading
     * or processing fails.
     */
    public static void createShortcutWithIcon(final LoaderInfo loaderInfo, final Context act, final String title) {
        // The reporter's app id and package are set before the async load so the report sent after
        // pinning carries this app.
        AppOperationReporter.getInstance().setAppId(loaderInfo.getAppId());
        AppOperationReporter.getInstance().setAppPackageName(loaderInfo.getPackageName());

        ImageLoader2.loadBitmap(act, loaderInfo.getIconUrl(), new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                createShortcutFromLoader(act, loaderInfo, null, title);
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                try {
                    if (bitmap == null || bitmap.isRecycled()) {
                        createShortcutFromLoader(act, loaderInfo, null, title);
                        return;
                    }

                    // The bitmap handed to onNewResultImpl is only valid during the callback, so
                    // it is copied before it is encoded and reshaped.
                    Bitmap copyBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    Bitmap round = BitmapUtil2.createAppIcon(act, BitmapUtil2.encodeToBase64(act, copyBitmap), 101);

                    createShortcutFromLoader(act, loaderInfo, round, title);
                } catch (Throwable th) {
                    // Any Throwable, including OutOfMemoryError, falls back to pinning with a null
                    // icon instead of dropping the request.
                    createShortcutFromLoader(act, loaderInfo, null, title);
                }
            }
        });
    }

    /**
     * Pins a shortcut using the icon file inside the unpacked app. Returns false for missing
     * arguments, name, icon file name or path, or when no bitmap can be produced, and otherwise
     * the result of createShortcut.
     */
    public static boolean createShortcutFromPackage(final Context act, final FastAppInfo3 packageInfo, final LoaderInfo loaderInfo) {
        if (act == null || packageInfo == null || loaderInfo == null || TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return false;
        }

        String text = packageInfo.getAppName();
        String iconName = packageInfo.getIconUrl();
        String iconPath = packageInfo.getAppPath();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (TextUtils.isEmpty(iconName) || TextUtils.isEmpty(iconPath)) {
            return false;
        }

        Bitmap bitmap = null;
        try {
            // The icon path is appPath and iconUrl joined as plain strings and resolved to its
            // canonical form; a read error or lack of memory leaves the bitmap null for the
            // fallbacks below.
            bitmap = BitmapFactory.decodeFile(new File(iconPath + iconName).getCanonicalPath());
        } catch (IOException|OutOfMemoryError ignored) {
        }


        // For H5-generated packages the icon file's SHA-256 digest is compared with two fixed
        // values, and the stored base64 icon is used instead only on a match.
        if (ProcessUtils.isH5GeneratedPackage(loaderInfo.getPackageName())) {
            InstalledAppItem installApp = FastAppDBManager.getInstance(act).getInstalledAppByPkg(loaderInfo.getPackageName());
            if (installApp != null && !TextUtils.isEmpty(installApp.getIconString())) {
                File file = new File(iconPath + iconName);
                String fileDirectory = FileUtils2.sha256Of(file);
                // icon files with these hashes are replaced by the stored icon
                if (fileDirectory.equals("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7")
                        || fileDirectory.equals("6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")) {
                    bitmap = BitmapUtil2.decodeBase64(installApp.getIconString());
                }
            }
        }
        // A null bitmap still goes through createAppIcon; when that gives null, the fixed drawable
        // resource is decoded instead.
        Bitmap roundedBitmap = BitmapUtil2.createAppIcon(act, BitmapUtil2.encodeToBase64(act, bitmap), 101);

        if (roundedBitmap == null) {
            try {
                roundedBitmap = BitmapFactory.decodeResource(act.getResources(), 1896351348);
            } catch (OutOfMemoryError ignored) {
            }
        }
        if (roundedBitmap == null) {
            return false;
        }

        // The prefix is written back into loaderInfo, so a second call with the same object gives
        // "shortcut_dialog|shortcut_dialog|..." as the source.
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent intent = buildLoaderIntent(act, loaderInfo);
        return createShortcut(act, loaderInfo.getPackageName(), text, roundedBitmap, intent);
    }

    /**
     * Pins without a success callback, so requestPinShortcut gets a null IntentSender and the
     * failure report gets callback flag "1".
     */
    public static boolean createShortcut(Context context, String rpkPackageName, String rpkName, Bitmap iconBitmap,
                                          Intent rpkShortcutIntent) {
        return createShortcutInternal(context, rpkPackageName, rpkName, iconBitmap, rpkShortcutIntent, null);
    }

    /**
     * Every exit calls notifyShortcutResult exactly once, with false on each failure path. The
     * shortcut id is rpkPackageName, which updatePinnedShortcut and deleteInstalledAppShortcut
     * later look up.
     */
    public static boolean createShortcutInternal(Context context, String rpkPackageName, String rpkName, Bitmap iconBitmap,
                                                 Intent shortcutIntent, PendingIntent successCallback) {
        // A null package or an empty name fails before any system call, and the failure is still
        // reported to the listener or broadcast.
        if (context == null || rpkPackageName == null || TextUtils.isEmpty(rpkName)) {
            FastLogUtils.iF(TAG, "param is null, createShortcut failed");
            notifyShortcutResult(context, false, rpkPackageName);
            return false;
        }

        if (iconBitmap == null || shortcutIntent == null) {
            FastLogUtils.iF(TAG, "bitmap or intent is null, createShortcut failed");
            notifyShortcutResult(context, false, rpkPackageName);
            return false;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager shortCut = (ShortcutManager) context.getSystemService(ShortcutManager.class);
            if (shortCut != null) {
                // The activity is set to the loader class inside this app, so the pinned shortcut
                // belongs to it whichever context made the request.
                ShortcutInfo pinRequest = new ShortcutInfo.Builder(context, rpkPackageName).setShortLabel(rpkName).setIcon(Icon.createWithBitmap(iconBitmap)).setIntent(shortcutIntent).setActivity(new ComponentName(FastAppManager.getPackageName(), LOADER_ACTIVITY_CLASS)).build();
                IntentSender intentSender = successCallback == null ? null : successCallback.getIntentSender();
                // Records in the failure report whether a success callback was supplied: "1" for
                // none, "0" when one was given.
                String callbackFlag = successCallback == null ? "1" : "0";
                try {
                    // A false return means the launcher does not support pinning; a true return
                    // means the request was shown, not that the user accepted it.
                    boolean isSupported = shortCut.requestPinShortcut(pinRequest, intentSender);
                    FastLogUtils.iF(TAG, isSupported ? "The launcher supports createShortcut feature." : "The launcher doesn't support createShortcut feature.");

                    if (!isSupported) {
                        MaintainDataReporter.getInstance().reportException(context, rpkPackageName, "", "shortcut", callbackFlag, "The launcher doesn't support createShortcut feature.");
                    }

                    notifyShortcutResult(context, isSupported, rpkPackageName);
                    return isSupported;
                } catch (IllegalStateException e) {
                    FastLogUtils.eF(TAG, "createShortcut Exception: ", e);
                } catch (IllegalArgumentException e) {
                    FastLogUtils.eF(TAG, "createShortcut Exception: ", e);
                }
            }
            notifyShortcutResult(context, false, rpkPackageName);
            return false;
        } else {
            // Below API 26 the launcher install broadcast is sent and success is reported at once,
            // because the broadcast returns nothing; the delayed checkers confirm the result
            // later.
            Intent intentBroadcasr = new Intent(ACTION_INSTALL_SHORTCUT);
            intentBroadcasr.putExtra("android.intent.extra.shortcut.NAME", rpkName);
            // duplicate false asks the launcher not to add a second copy of an existing shortcut
            // with the same intent.
            intentBroadcasr.putExtra("duplicate", false);
            intentBroadcasr.putExtra("android.intent.extra.shortcut.ICON", iconBitmap);
            intentBroadcasr.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            context.sendBroadcast(intentBroadcasr);
            notifyShortcutResult(context, true, rpkPackageName);
        }
        return true;
    }

    /**
     * Receives each pin result in place of the ACTION_SHORTCUT_INSTALL broadcast while it is
     * registered.
     */
    public interface ShortcutResultListener {
        void onResult(boolean isAdded, String packageName);
    }

    /**
     * The static listener is read once into a local, so it is not read twice during the call; with
     * neither a listener nor a context, nothing is sent.
     */
    public static void notifyShortcutResult(Context context, boolean isAdded, String packageName) {
        ShortcutResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(isAdded, packageName);
        } else if (context != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_SHORTCUT_INSTALL);
            intent.putExtra("packageName", packageName);
            intent.putExtra("result", isAdded);
            // Restricting the broadcast to holders of the package-specific permission keeps other
            // apps from receiving shortcut results.
            context.sendBroadcast(intent, context.getPackageName() + SHORTCUT_BROADCAST_PERMISSION);
        }
    }

    public static void setResultListener(ShortcutResultListener listener) {
        resultListener = listener;
    }

    /**
     * Decides whether the first-use prompt may be shown. The checks run in order: prompt switch
     * and background mode, app name, existing shortcut, then launch source; a launch from a
     * shortcut never prompts.
     */
    public static boolean shouldShowShortcutPrompt(FastAppInfo3 packageInfo, LoaderInfo loaderInfo, FastAppBaseActivity act) {
        Intent tempInfo = buildLoaderIntent(act, loaderInfo);
        new StringBuilder().append("PageLoaderActivity loaderInfo.isNeedShortcut()").append(packageInfo.getNeedShortcut());

        if (!shouldPromptShortcut(loaderInfo.getPackageName()) || AppContext2.INSTANCE.isBackgroundMode()) {
            return false;
        }
        if (TextUtils.isEmpty(packageInfo.getAppName())) {
            return false;
        }
        // queryExceed true makes a refused provider query count as "shortcut exists", so no prompt
        // is shown when the launcher cannot be checked.
        if (checkShortcutExists(act, packageInfo.getAppName(), tempInfo, true)) {
            return false;
        }

        return !loaderInfo.isFromShortcut();
    }

    /**
     * Posts the dialog to the UI thread and returns true, which means the dialog was queued, not
     * shown; it returns false for bad input or while a grid ad dialog is showing.
     */
    public static boolean showShortcutDialogAsync(final FastAppBaseActivity act, final FastAppInfo3 packageInfo, final LoaderInfo loaderInfo,
                                                  final boolean isShortCutUsedSeveralTimes) {
        if (act == null || packageInfo == null || loaderInfo == null || TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return false;
        }

        if (GridAdDialogManager.getInstance().isAdShowing()) {
            return false;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortcutDialog(act, packageInfo, loaderInfo, isShortCutUsedSeveralTimes);
            }
        });
        return true;
    }

    /**
     * Adds a shortcut for an installed-app record only when the code is 4 and none exists; the
     * existence check uses the item name as title and the work runs on the shared executor.
     */
    public static void addShortcutIfNeeded(final Context act, final InstalledAppItem item, final int internalShortcutCode) {
        if (act == null || item == null || 4 != internalShortcutCode) {
            return;
        }

        Intent shortCutIntent = buildRpkShortcutIntent(act, item);
        boolean isShortcutRemind = isShortcutExist(act, item.getName(), shortCutIntent);

        if (!isShortcutRemind) {
            ThreadPools2.getExecutor().execute(() -> addShortcutWithCallback(act, item));
        }
    }

    /**
     * Only Activity contexts are handled; any other context returns without adding anything, and
     * both callbacks only log.
     */
    public static void addShortcutWithCallback(Context context, InstalledAppItem item) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            AppOperationReporter.getInstance().setAppId(item.getAppId());
            AppOperationReporter.getInstance().setAppPackageName(item.getPackageName());
            addShortcut(activity, item, true, new ResultCallback7() {
                @Override
                public void onSuccess() {
                    FastLogUtils.iF(TAG, "add shortcut success");
                }

                @Override
                public void onFailed() {
                    FastLogUtils.iF(TAG, "add shortcut failed");
                }
            });
        }
    }

    /**
     * FastAppBaseActivity instances close through their own finishActivity, and other activities
     * through Activity.finish.
     */
    public static void finish(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity instanceof FastAppBaseActivity) {
            ((FastAppBaseActivity) activity).finishActivity();
        } else {
            activity.finish();
        }
    }

    /**
     * Renames a shortcut and replaces its icon, or does nothing when the name still holds ${ or
     * {{$, e.g. "${appName}". The new icon bitmap is recycled on every path that does not pass it
     * to the launcher or ShortcutManager.
     */
    public static void updateShortcut(Context context, String rpkPackageName, String newRpkName, String newRpkIconUrl) {
        if (!TextUtils.isEmpty(newRpkName) && (newRpkName.contains("${") || newRpkName.contains("{{$"))) {
            return;
        }

        new StringBuilder().append("start to update shortcut for app:").append(newRpkName);
        Bitmap newRpkIconBitmap = BitmapUtil2.createAppIcon(context, newRpkIconUrl, 101);

        if (Build.VERSION.SDK_INT < 26) {
            // Below 26 the existing launcher intent is reused, so the renamed shortcut keeps its
            // launch target; if none is found, nothing is sent.
            Intent shortcutIntent = findRpkShortcutIntent(context, rpkPackageName);
            if (shortcutIntent == null) {
                recycleBitmap(newRpkIconBitmap);
                return;
            }

            FastAppDBManager dbManager = FastAppDBManager.getInstance(context);
            InstalledAppItem app = dbManager.getInstalledAppByPkg(rpkPackageName);
            // The old name comes from the app record, or from the shortcut NAME extra that
            // buildFastAppListIntent puts on its intents.
            String oldRpkName = app != null ? app.getName() : shortcutIntent.getStringExtra("android.intent.extra.shortcut.NAME");
            // An unchanged name ends the update here, even when the icon URL differs.
            if (TextUtils.equals(oldRpkName, newRpkName)) {
                recycleBitmap(newRpkIconBitmap);
                return;
            }

            Intent installShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
            installShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", newRpkName);
            installShortcutIntent.putExtra("duplicate", false);
            if (newRpkIconBitmap != null) {
                installShortcutIntent.putExtra("android.intent.extra.shortcut.ICON", newRpkIconBitmap);
            }
            installShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            context.sendBroadcast(installShortcutIntent);
        } else {
            updatePinnedShortcut(context, rpkPackageName, newRpkName, newRpkIconBitmap);
        }
    }

    /**
     * Updates the pinned shortcut whose id equals the package name. Its intent extras
     * rpk_load_package and rpk_load_name are rewritten before the label and, when given, the icon
     * are replaced.
     */
    public static void updatePinnedShortcut(Context context, String rpkPackageName, String newRpkName, Bitmap newRpkIconBitmap) {
        if (!TextUtils.isEmpty(rpkPackageName) && Build.VERSION.SDK_INT >= 25) {
            ShortcutManager shortCut = (ShortcutManager) context.getSystemService(ShortcutManager.class);
            if (shortCut == null) {
                recycleBitmap(newRpkIconBitmap);
                return;
            }
            Intent intent = null;
            // Only the first pinned shortcut with a matching id is used; a match whose intent is
            // null ends the loop and leads to the early return below.
            for (ShortcutInfo shortcutInfo : shortCut.getPinnedShortcuts()) {
                if (shortcutInfo != null && rpkPackageName.equals(shortcutInfo.getId())) {
                    intent = shortcutInfo.getIntent();
                    if (intent != null) {
                        intent.putExtra("rpk_load_package", rpkPackageName);
                        intent.putExtra("rpk_load_name", newRpkName);
                    }
                    break;
                }
            }
            if (intent == null) {
                recycleBitmap(newRpkIconBitmap);
                return;
            }

            ShortcutInfo.Builder sb = new ShortcutInfo.Builder(context, rpkPackageName);
            if (newRpkIconBitmap != null) {
                sb.setIcon(Icon.createWithBitmap(newRpkIconBitmap));
            }

            // The activity must be the same loader class used at creation, because ShortcutManager
            // refuses updates that move a shortcut to another activity.
            ShortcutInfo updatePinRequest = sb.setShortLabel(newRpkName).setIntent(intent).setActivity(new ComponentName(FastAppManager.getPackageName(), LOADER_ACTIVITY_CLASS)).build();
            List<ShortcutInfo> shortcuts = new ArrayList<>();
            shortcuts.add(updatePinRequest);
            try {
                // After a successful update the bitmap is left alone, since ShortcutManager may
                // still use it through the Icon; it is recycled only when the update throws.
                shortCut.updateShortcuts(shortcuts);
            } catch (Exception exception) {
                recycleBitmap(newRpkIconBitmap);
            }
        } else {
            recycleBitmap(newRpkIconBitmap);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null-safe so failure paths can pass bitmaps that were never created.
        if (bitmap != null){
            bitmap.recycle();
        }
    }

    /**
     * Pins a shortcut for an app-list entry. A null icon is replaced by the fixed drawable
     * resource and scaled to the system app icon size; below 26 the result is checked later, and
     * on 26+ success is reported without waiting for the pin outcome.
     */
    public static void addFastAppListShortcut(final Activity act, final AppInfo2 appInfo, Bitmap iconBitmap) {
        if (act == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        String rpkName = appInfo.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            return;
        }
        if (iconBitmap == null) {
            try {
                iconBitmap = BitmapFactory.decodeResource(act.getResources(), 1896351348);
            } catch (OutOfMemoryError ignored) {
            }
        }
        int iconSize = (int) act.getResources().getDimension(android.R.dimen.app_icon_size);
        // The icon is scaled to android.R.dimen.app_icon_size, e.g. a 192-pixel source with a
        // 144-pixel dimension gives a 144 by 144 icon.
        Bitmap iconBitmapSized = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, true);
        if (iconBitmapSized == null) {
            return;
        }
        Intent rpkShortcutIntent = buildFastAppListIntent(act, appInfo);
        createShortcut(act, appInfo.getPackageName(), rpkName, iconBitmapSized, rpkShortcutIntent);
        if (Build.VERSION.SDK_INT < 26) {
            delayedVerifyShortcut(act, appInfo.getAppName(), rpkShortcutIntent);
        } else {
            AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
            ReportOperationUtils.reportCurrentUriOper26(act);
        }
    }

    /**
     * Adds a desktop shortcut for an installed-app record and returns the createShortcut result,
     * or false when a check fails. PWA records take a separate path that toasts and returns false
     * if the shortcut already exists.
     */
    public static boolean addShortcutToDesktop(final Activity act, final InstalledAppItem item) {
        if (act == null || item == null || TextUtils.isEmpty(item.getPackageName())) {
            FastLogUtils.eF(TAG, "addShortcut: context or item or packageName is null");
            return false;
        }

        String rpkName = item.getName();
        if (TextUtils.isEmpty(rpkName)) {
            FastLogUtils.eF(TAG, "addShortcut: the RPK name is null");
            return false;
        }

        // detailType 2 together with a PWA package name selects the PWA path; its existence check
        // is keyed by the manifest URL.
        if (item.getDetailType() == 2 && ProcessUtils.isPwaPackage(item.getPackageName())) {
            PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(act);
            final PwaManifestInfo pwaAppInfo = pwaAppDbLogic.getAppByPackageName(item.getPackageName());

            if (pwaAppInfo == null || TextUtils.isEmpty(pwaAppInfo.getManifestUrl())) {
                FastLogUtils.eF(TAG, "get pwa manifest failed");
                return false;
            }
            Intent intent = buildPwaIntent(act, pwaAppInfo, "com.huawei.fastapp_other");
            boolean isInstallShortcut = isShortcutExist(act, pwaAppInfo.getManifestUrl(), intent);
            if (isInstallShortcut) {
                String packageName = item.getName();
                String toastText = act.getResources().getString(1897005806);
                // The app name is formatted into a resource string with Locale.ROOT, and the toast
                // is posted to the UI thread because this method may run elsewhere.
                String toastMessage = String.format(Locale.ROOT, toastText, packageName);
                act.runOnUiThread(() -> Toast.makeText(act, toastMessage, Toast.LENGTH_SHORT).show());
                return false;
            }

            final boolean[] result = {false};
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    result[0] = addPwaShortcutV2(act, pwaAppInfo, "com.huawei.fastapp_other");
                }
            };
            // The Runnable runs directly on the calling thread, so result[0] holds the pin outcome
            // by the time it is returned.
            runnable.run();
            return result[0];
        }

        // First try: a rounded bitmap made from the icon stored in the record.
        Bitmap iconBitmap = BitmapUtil2.createRoundBitmap(act, item.getIcon(), -1, -1, 101);
        if (iconBitmap == null) {
            try {
                FastAppInfo3 packageInfo = AppContext2.INSTANCE.getPackageInfo();
                if (packageInfo == null) {
                    FastLogUtils.eF(TAG, "addShortcut: packageInfo is null");
                    return false;
                }
                String expectedPath = packageInfo.getAppPath();
                File file = new File(item.getLoadPath() + item.getIconUrl());
                String iconPath = file.getCanonicalPath();
                // The icon file must resolve inside the current package's app path; a path that
                // escapes it, e.g. through "../", makes the whole call return false without trying
                // the drawable fallback.
                if (!iconPath.startsWith(expectedPath)) {
                    FastLogUtils.eF(TAG, "addShortcut: the iconPath illegal");
                    return false;
                } else {
                    iconBitmap = BitmapFactory.decodeFile(iconPath);
                }
            } catch (IOException|OutOfMemoryError e) {
                iconBitmap = null;
            }
            // The decoded file, or null after an error, is re-encoded and reshaped like the other
            // icons here.
            iconBitmap = BitmapUtil2.createAppIcon(act, BitmapUtil2.encodeToBase64(act, iconBitmap), 101);
        }
        if (iconBitmap == null) {
            try {
                iconBitmap = BitmapFactory.decodeResource(act.getResources(), 1896351348);
            } catch (OutOfMemoryError ignored) {
            }
        }
        if (iconBitmap == null) {
            FastLogUtils.eF(TAG, "addShortcut: the RPK icon bitmap is null");
            return false;
        }

        Intent rpkShortcutIntent = buildRpkShortcutIntent(act, item);
        boolean b = createShortcut(act, item.getPackageName(), rpkName, iconBitmap, rpkShortcutIntent);
        // Below 26 the result is checked after CHECK_DELAY_MS; on 26+ the report and record are
        // written at once.
        if (Build.VERSION.SDK_INT < 26) {
            delayedCheckShortcut(act, item);
        } else {
            AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
            ReportOperationUtils.reportCurrentUriOper26(act);
            reportAndSaveShortcut(act, item);
        }
        return b;
    }

    /**
     * Tries the shell controller first and falls back to addShortcutToDesktop when it fails.
     * callback must not be null, because both controller outcomes call it without a check.
     */
    public static void addShortcut(final Activity act, final InstalledAppItem item, final boolean isSaveShortcut, final ResultCallback7 callback) {
        if (act == null || item == null || TextUtils.isEmpty(item.getPackageName())) {
            FastLogUtils.eF(TAG, "addShortcut: context or item or packageName is null");
            return;
        }
        ShellQuickAppController controller = new ShellQuickAppController(act, item.getPackageName(), "", item.getName());

        // The callback is set before connect so it cannot miss a result from the controller.
        controller.setCallBack(new ShellCallback() {
            @Override
            public void onSuccess() {
                notifyShortcutResult(act, true, item.getPackageName());
                AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true", 0, false, true));
                ReportOperationUtils.reportCurrentUriOper26(act);
                reportAndSaveShortcut(act, item);
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                // On failure the shortcut record is saved first when isSaveShortcut is true,
                // whether or not the desktop fallback succeeds.
                if (isSaveShortcut) {
                    TrivialDbLogic logic = new TrivialDbLogic(act);
                    logic.insertOrUpdateShortcutInfo(new ShortcutInfo3(item));
                    logic.close();
                }
                if (addShortcutToDesktop(act, item)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
        // The source string matches the one buildRpkShortcutIntent writes, so reports from both
        // paths share one source value.
        controller.setExtraInfo("shortcut_dialog|history_other");
        controller.setInstalledAppItem(item);
        controller.connect();
    }

    /**
     * After CHECK_DELAY_MS on the main thread, checks that the pre-26 broadcast produced a
     * shortcut. Success is reported as "true"; otherwise "true_but_failed" is reported and the
     * permission dialog opens without finishing the activity. isInstall is the shortcut title.
     */
    public static void delayedVerifyShortcut(final Activity act, final String isInstall, final Intent intent) {
        if (act == null || intent == null || TextUtils.isEmpty(isInstall)) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isInstallShortcut = isShortcutExist(act, isInstall, intent);
                if (!isInstallShortcut) {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true_but_failed"));
                    showPermissionDialog(act, false);
                } else {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
                    ReportOperationUtils.reportCurrentUriOper26(act);
                }
            }
        }, CHECK_DELAY_MS);
    }

    /**
     * queryExceed false makes a refused provider query count as "no shortcut".
     */
    public static boolean isShortcutExist(Context context, String title, Intent intent) {
        return checkShortcutExists(context, title, intent, false);
    }

    /**
     * Returns true at once when the intent's rpk_load_package names an installed package, i.e. a
     * shell app exists; otherwise the launcher providers decide. The title is only checked for
     * being non-empty and is not compared.
     */
    public static boolean checkShortcutExists(Context context, String isInstall, Intent intent, boolean queryExceed) {
        if (context == null || TextUtils.isEmpty(isInstall) || intent == null) {
            FastLogUtils.eF(TAG, "isShortcutExist: context = " + (context == null ? "null" : "not null")
                    + ", title = " + (isInstall == null ? "null" : isInstall)
                    + ", intent = " + (intent == null ? "null" : "not null"));
            return false;
        }
        // PWA intents carry pwa_manifest_url and no rpk_load_package, so they always go to the
        // launcher query.
        String packageName = intent.getStringExtra("rpk_load_package");
        if (packageName != null && !packageName.isEmpty() && PackageUtils4.isPackageInstalled(context, packageName)){
            return true;
        }
        boolean isInstallShortcut = isShortcutInstalled(context, intent, queryExceed);
        FastLogUtils.iF(TAG, "isShortcutExist: isInstallShortcut = " + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * Checks LAUNCHER_PROVIDERS in order and returns true at the first provider that reports a
     * match; with queryExceed true, the first refused query also returns true.
     */
    public static boolean isShortcutInstalled(Context context, Intent intent, boolean queryExceed) {
        if (context == null) {
            FastLogUtils.eF(TAG, "activity is null");
            return false;
        }
        for (String[] item : LAUNCHER_PROVIDERS) {
            if (queryShortcutExists(context, intent, item[0], Uri.parse(item[1]), queryExceed)) {
                FastLogUtils.iF(TAG, "query shortcut is exist by uri: " + item[1]);
                return true;
            }
        }
        FastLogUtils.iF(TAG, "query shortcut is not exist");
        return false;
    }

    /**
     * Starts from queryExceed and replaces it with the real answer only when the provider returns
     * a list. A null list comes only from a SecurityException, so with queryExceed true a refused
     * query means "exists".
     */
    public static boolean queryShortcutExists(Context activity, Intent intent, String item, Uri parse, boolean queryExceed) {
        boolean isInstallShortcut = queryExceed;
        List<String> infos = queryLauncherIntentsDefault(activity, item, parse);
        if (infos == null) {
            FastLogUtils.iF(TAG, "have no permission to query, default value is: " + queryExceed);
        } else {
            isInstallShortcut = containsInstallShortcut(activity, intent, infos);
        }
        return isInstallShortcut;
    }

    /**
     * Returns true at the first launcher row whose identity matches intent; null rows are skipped
     * and rows that fail to parse are logged and skipped.
     */
    public static boolean containsInstallShortcut(Context act, Intent intent, List<String> intentUris) {
        boolean isInstallShortcut = false;
        for (String intentUri : intentUris) {
            if (intentUri == null) {
                continue;
            }
            try {
                Intent tempInfo = Intent.parseUri(intentUri, 0);
                if (intentsMatch(tempInfo, intent)) {
                    isInstallShortcut = true;
                    FastLogUtils.iF(TAG, "isInstallShortcut true");
                    break;
                }
            } catch (URISyntaxException ignore) {
                FastLogUtils.eF(TAG, "findShortCut isShortcutExist: URISyntaxException.");
            }
        }
        return isInstallShortcut;
    }

    /**
     * Returns the parsed launcher intent, not the given one, so callers can read extras the
     * launcher stored; null when nothing matches.
     */
    public static Intent matchShortcutIntent(Intent intent, List<String> intentUris) {
        for (String uri : intentUris) {
            if (uri == null) {
                continue;
            }
            try {
                Intent tempInfo = Intent.parseUri(uri, 0);
                if (intentsMatch(tempInfo, intent)) {
                    return tempInfo;
                }
            } catch (URISyntaxException ignore) {
            }
        }
        return null;
    }

    /**
     * Counts launcher rows, across all providers, that belong to packageName and carry a page
     * path. The same shortcut listed in both the favorites and drawer tables counts twice.
     */
    public static int countShortcuts(String packageName, Context context, int maxShortcutCount) {
        int count = 0;
        for (String[] item : LAUNCHER_PROVIDERS) {
            List<String> intentUris = queryLauncherIntentsDefault(context, item[0], Uri.parse(item[1]));
            if (intentUris == null) {
                // A refused query on any provider returns maxShortcutCount at once, so the caller
                // sees the limit as reached rather than an undercount.
                FastLogUtils.eF(TAG, "have no permission to query");
                return maxShortcutCount;
            }
            for (String intentUri : intentUris) {
                if (intentUri == null) {
                    continue;
                }
                try {
                    if (isShortcutWithPath(Intent.parseUri(intentUri, 0), packageName)) {
                        count++;
                    }
                } catch (URISyntaxException ignore) {
                    FastLogUtils.eF(TAG, "findShortCut isShortcutExist: URISyntaxException.");
                }
            }
        }
        return count;
    }

    /**
     * With a four-entry identity (26+) the package sits at index 1 and the path at index 3; with
     * three entries (below 26) the path is at index 2. shortcut_id "com.a/main" counts for com.a,
     * while plain "com.a" has no path and does not count.
     */
    public static boolean isShortcutWithPath(Intent intent, String packageName) {
        String[] identity = getShortcutIdentity(intent, true);
        if (identity.length > 3) {
            if (identity[1] != null && identity[1].equals(packageName) && !TextUtils.isEmpty(identity[3])) {
                return true;
            }
        } else if (identity.length > 2 && identity[1] != null && identity[1].equals(packageName)
                && !TextUtils.isEmpty(identity[2])) {
            return true;
        }
        return false;
    }

    /**
     * intent2 is the launcher row, read through shortcut_id (true), and intent is the expected
     * launch intent, read through its extras (false); equal arrays mean a match.
     */
    public static boolean intentsMatch(Intent intent2, Intent intent) {
        String[] identity1 = getShortcutIdentity(intent2, true);
        String[] identity2 = getShortcutIdentity(intent, false);
        if (!Arrays.equals(identity2, identity1)) {
            // On 26+ a second comparison uses the engine identity of the expected intent: class,
            // app id and this app's package.
            if (Build.VERSION.SDK_INT >= 26) {
                String[] identity3 = buildIdentityFromEngine(intent);
                if (Arrays.equals(identity3, identity1)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * PWA intents are keyed by pwa_manifest_url and all others by rpk_load_package; the check for
     * the PWA key comes first, so an intent with both extras is treated as PWA.
     */
    public static String[] getShortcutIdentity(Intent shortcutIntent, boolean checkLabelName) {
        if (shortcutIntent == null) {
            return new String[0];
        }

        Bundle bundle = shortcutIntent.getExtras();
        if (bundle == null) {
            return new String[0];
        }
        String pageUrl = bundle.getString("pwa_manifest_url", null);

        if (pageUrl != null) {
            return buildIdentity(shortcutIntent, checkLabelName, "pwa_manifest_url");
        }

        return buildIdentity(shortcutIntent, checkLabelName, "rpk_load_package");
    }

    /**
     * The array is allocated before the version check, so below 26 it returns three nulls instead
     * of an empty array; a missing component or extras gives an empty array.
     */
    public static String[] buildIdentityFromEngine(Intent intent) {
        if (intent == null) {
            return new String[0];
        }

        String[] strings = new String[3];

        ComponentName componentName = intent.getComponent();
        Bundle bundle = intent.getExtras();
        if (componentName == null || bundle == null) {
            return new String[0];
        }
        if (Build.VERSION.SDK_INT >= 26) {
            strings[0] = componentName.getClassName();
            strings[1] = bundle.getString("rpk_load_app_id", null);
            strings[2] = FastAppManager.getPackageName();
        }
        return strings;
    }

    /**
     * Runs refreshShortcuts on the shared executor because it queries launcher providers and
     * databases.
     */
    public static void refreshShortcutsAsync(Context context) {
        if (context == null) {
            return;
        }
        Runnable task = () -> ShortcutUtils.refreshShortcuts(context);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Records the check time first, then runs the installed-app pass before the shortcut-record
     * pass. Removals found in the first pass delete their records, so the second pass does not
     * report them again.
     */
    public static void refreshShortcuts(final Context context) {
        saveShortcutCheckTime(context);
        FastAppDBManager dbManager;
        dbManager = FastAppDBManager.getInstance(context);
        recheckInstalledShortcuts(context, dbManager);
        checkShortcutInfo(context, dbManager);
    }

    /**
     * For each stored shortcut record, deletes the record and reports removal when neither a
     * launcher row nor the shell package exists; a refused provider query counts as existing
     * because queryExceed is true.
     */
    public static void checkShortcutInfo(Context context, FastAppDBManager dbManager) {
        TrivialDbLogic logic = new TrivialDbLogic(context);
        List<ShortcutInfo3> dbShortcuts = logic.getAllShortcutInfos();

        if (dbShortcuts != null) {
            for (ShortcutInfo3 shortcut : dbShortcuts) {
                // The probe intent carries only rpk_load_package; below 26 its identity is [class,
                // package, null], which matches rows whose intent has no rpk_load_pageuri.
                Intent tempInfo = new Intent("android.intent.action.MAIN");
                tempInfo.addCategory("android.intent.category.DEFAULT");
                tempInfo.setClass(context, RpkLoaderActivityEntry.class);
                tempInfo.putExtra("rpk_load_package", shortcut.getPackageName());

                // PWA Shortcut
                if (ProcessUtils.isPwaPackage(shortcut.getPackageName())) {
                    tempInfo = createPwaLaunchIntent(context, shortcut.getPackageName());
                }

                boolean isShortcutExist = checkShortcutExists(context, shortcut.getAppName(), tempInfo, true);
                boolean isShellAppExist = PackageUtils4.isPackageInstalled(context, shortcut.getPackageName());
                new StringBuilder().append("checkShortcutInfo isShortcutExist = ").append(isShortcutExist).append(",getPackageName = ").append(shortcut.getPackageName()).append(",isShellAppExist = ").append(isShellAppExist);
                if (isShortcutExist || isShellAppExist) {
                    continue;
                }

                AppOperationReporter.getInstance().reportDeleteShortCut(context, shortcut.getPackageName(), shortcut.getAppId(), shortcut.getIsShellApk());
                // The activation report needs an InstalledAppItem; when the package has no app
                // record, a stub holding only the package name is sent.
                InstalledAppItem db = dbManager.getInstalledAppByPkg(shortcut.getPackageName());
                if (db == null) {
                    db = new InstalledAppItem();
                    db.setPackageName(shortcut.getPackageName());
                }
                ChannelHelper.reportActivation(context, db, "delDesk");
                logic.deleteShortcutInfo(shortcut);
            }
        }
        // The helper is closed once after the loop, also when the record list is null.
        logic.close();
    }

    /**
     * Updates the pinned PWA shortcut whose id is the manifest URL, the id addPwaShortcutV2 uses.
     * Every path that does not hand the icon to ShortcutManager recycles it, including an empty
     * manifest URL and API levels below 25.
     */
    public static void updatePwaShortcut(Context context, @NonNull PwaManifestInfo pwaAppItem, Bitmap iconBitmap) {
        if (TextUtils.isEmpty(pwaAppItem.getManifestUrl())) {
            recycleBitmap(iconBitmap);
            return;
        }
        if (Build.VERSION.SDK_INT >= 25) {
            ShortcutManager shortCutManager = context.getSystemService(ShortcutManager.class);
            if (shortCutManager == null) {
                recycleBitmap(iconBitmap);
                return;
            }
            // The rebuilt intent records "shortcut_api|pwa_browser" as its load source.
            Intent intent = buildPwaIntent(context, pwaAppItem, "pwa_browser");
            if (intent != null) {
                ShortcutInfo.Builder abuilder = new ShortcutInfo.Builder(context, pwaAppItem.getManifestUrl());
                if (iconBitmap != null) {
                    abuilder.setIcon(Icon.createWithBitmap(iconBitmap));
                }

                ShortcutInfo updateInfo = abuilder.setShortLabel(pwaAppItem.getAppName()).setIntent(intent)
                        .setActivity(new ComponentName(FastAppManager.getPackageName(), LOADER_ACTIVITY_CLASS)).build();
                List<ShortcutInfo> shortcuts = new ArrayList<>();
                shortcuts.add(updateInfo);
                try {
                    shortCutManager.updateShortcuts(shortcuts);
                } catch (IllegalArgumentException|IllegalStateException exception) {
                    recycleBitmap(iconBitmap);
                }
            } else {
                recycleBitmap(iconBitmap);
            }
        } else {
            recycleBitmap(iconBitmap);
        }
    }

    /**
     * Reads one extra from the PWA shortcut for manifestURL. On 26+ it looks in pinned shortcuts
     * by id; below that it matches launcher rows by identity. Returns "" when nothing is found or
     * the arguments are invalid, and null when the shortcut lacks that extra.
     */
    public static String getPwaShortcutExtra(Context context, String manifestURL, String extra) {
        if (context != null && !TextUtils.isEmpty(manifestURL) && !TextUtils.isEmpty(extra)) {
            if (Build.VERSION.SDK_INT >= 26) {
                ShortcutManager shortCutManager = context.getSystemService(ShortcutManager.class);
                if (shortCutManager == null) {
                    return "";
                }
                Intent intent = null;
                for (ShortcutInfo shortcutInfo : shortCutManager.getPinnedShortcuts()) {
                    if (shortcutInfo != null && manifestURL.equals(shortcutInfo.getId())) {
                        new StringBuilder().append("MANIFEST_URL__").append(shortcutInfo.getId());
                        intent = shortcutInfo.getIntent();
                        break;
                    }
                }
                if (intent == null) {
                    return "";
                } else {
                    return intent.getStringExtra(extra);
                }
            } else {
                // The probe intent needs only component and manifest URL, because
                // getShortcutIdentity keys PWA intents by pwa_manifest_url.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setClass(context, RpkLoaderActivityEntry.class);
                intent.putExtra("pwa_manifest_url", manifestURL);


                for (String[] item : LAUNCHER_PROVIDERS) {
                    Intent tempInfo = findPwaShortcutIntent(context, item[0], Uri.parse(item[1]), intent);
                    if (tempInfo != null) {
                        new StringBuilder().append("get pwa shortcut info by uri: ").append(item[1]);
                        return tempInfo.getStringExtra(extra);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Pins a shortcut from loader data with the given icon, or the fixed drawable resource when it
     * is null, scaled to the system app icon size. The pre-26 delayed check runs only for Activity
     * contexts, so other contexts get no follow-up report there.
     */
    public static void createShortcutFromLoader(Context context, LoaderInfo loaderInfo, Bitmap iconBitmap, String title) {
        if (context == null || loaderInfo == null) {
            return;
        }
        if (iconBitmap == null) {
            try {
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), 1896351348);
            } catch (OutOfMemoryError ignored) {
            }
        }
        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap iconBitmapSized = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, true);
        if (iconBitmapSized == null) {
            return;
        }

        // The prefix is written back into loaderInfo, so it appears in both the pinned intent and
        // later reads of getSource.
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent rpkShortcutIntent = buildLoaderIntent(context, loaderInfo);
        createShortcut(context, loaderInfo.getPackageName(), title, iconBitmapSized, rpkShortcutIntent);
        if (Build.VERSION.SDK_INT < 26) {
            if (context instanceof Activity) {
                delayedVerifyShortcut((Activity) context, title, rpkShortcutIntent);
            }
        } else {
            AppOperationReporter.getInstance().reportCreateShortCutAsync(context, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
            ReportOperationUtils.reportCurrentUriOper26(context);
        }
    }

    /**
     * Builds the launch intent for a pinned quick app from loader data; the same builder is used
     * at creation and in later existence checks, so both produce the same identity. Returns null
     * for a null context or loaderInfo.
     */
    public static Intent buildLoaderIntent(Context context, LoaderInfo loaderInfo) {
        if (context == null || loaderInfo == null) {
            return null;
        }
        Intent tempInfo = new Intent(ACTION_RPK_SHORTCUT);
        tempInfo.addCategory("android.intent.category.DEFAULT");
        tempInfo.setClass(context, RpkLoaderActivityEntry.class);
        tempInfo.putExtra("rpk_load_path", loaderInfo.getUri());
        tempInfo.putExtra("rpk_load_hash", loaderInfo.getHash());
        tempInfo.putExtra("rpk_load_app_id", loaderInfo.getAppId());
        tempInfo.putExtra("rpk_load_package", loaderInfo.getPackageName());
        tempInfo.putExtra("rpk_load_source", loaderInfo.getSource());
        tempInfo.putExtra("rpk_load_type", loaderInfo.getLoadType());
        tempInfo.putExtra("rpk_detail_type", loaderInfo.getDetailType());
        tempInfo.putExtra("rpk_show_detail_url", loaderInfo.getShowDetailUrl());
        tempInfo.putExtra("rpk_exemption_type", loaderInfo.getExemptionType());
        tempInfo.putExtra("rpk_load_icon_url", loaderInfo.getIconUrl());
        tempInfo.putExtra("rpk_load_name", loaderInfo.getRpkName());
        return tempInfo;
    }

    /**
     * Launch intent for an installed-app record with a fixed source and no rpk_load_type.
     * deleteInstalledAppShortcut rebuilds it for pre-26 removal, so its extras must stay in step
     * with those used at creation.
     */
    public static Intent buildRpkShortcutIntent(Context context, InstalledAppItem item) {
        if (context == null || item == null) {
            return null;
        }

        Intent tempInfo = new Intent(ACTION_RPK_SHORTCUT);
        tempInfo.addCategory("android.intent.category.DEFAULT");
        tempInfo.setClass(context, RpkLoaderActivityEntry.class);
        tempInfo.putExtra("rpk_load_path", item.getLoadPath());
        tempInfo.putExtra("rpk_load_hash", item.getLoadPathHash());
        tempInfo.putExtra("rpk_load_app_id", item.getAppId());
        tempInfo.putExtra("rpk_load_package", item.getPackageName());
        tempInfo.putExtra("rpk_load_source", "shortcut_dialog|history_other");
        tempInfo.putExtra("rpk_detail_type", item.getDetailType());
        tempInfo.putExtra("rpk_show_detail_url", item.getShowDetailUrl());
        tempInfo.putExtra("rpk_exemption_type", item.getExemptionType());
        tempInfo.putExtra("rpk_load_icon_url", item.getIconUrl());
        tempInfo.putExtra("rpk_load_name", item.getName());
        return tempInfo;
    }

    /**
     * PWA launch intent with the manifest fields as extras; the app version becomes a string by
     * concatenation, e.g. 3 gives "3", and the load source records the caller.
     */
    public static Intent buildPwaIntent(Context context, PwaManifestInfo pwaAppItem, String loadSourcePackageName) {
        if (context == null || pwaAppItem == null) {
            return null;
        }
        Intent tempInfo = new Intent("android.intent.action.MAIN");
        tempInfo.addCategory("android.intent.category.DEFAULT");
        tempInfo.setClass(context, RpkLoaderActivityEntry.class);
        tempInfo.putExtra("pwa_manifest_url", pwaAppItem.getManifestUrl());
        tempInfo.putExtra("pwa_web_page_url", pwaAppItem.getWebPageUrl());
        tempInfo.putExtra("pwa_manifest_json", pwaAppItem.getManifestJson());
        tempInfo.putExtra("pwa_pkg_name", pwaAppItem.getPackageName());
        tempInfo.putExtra("pwa_app_name", pwaAppItem.getAppName());
        tempInfo.putExtra("pwa_app_version", pwaAppItem.getAppVersion() + "");
        tempInfo.putExtra("pwa_host_apk_name", pwaAppItem.getHostApkName());
        tempInfo.putExtra("pwa_host_apk_version", pwaAppItem.getHostApkVersion());
        tempInfo.putExtra("rpk_load_source", "shortcut_api|" + loadSourcePackageName);
        return tempInfo;
    }

    /**
     * Carries only the manifest URL, which is all the PWA identity comparison reads.
     */
    public static Intent buildPwaIntentByUrl(Context context, String url) {
        if (context == null) {
            return null;
        }
        Intent tempInfo = new Intent("android.intent.action.MAIN");
        tempInfo.addCategory("android.intent.category.DEFAULT");
        tempInfo.setClass(context, RpkLoaderActivityEntry.class);
        tempInfo.putExtra("pwa_manifest_url", url);
        return tempInfo;
    }

    /**
     * Also writes the launcher shortcut NAME extra, which updateShortcut reads as the old name
     * when no app record exists.
     */
    public static Intent buildFastAppListIntent(Context context, AppInfo2 appInfo) {
        if (context == null || appInfo == null) {
            return null;
        }
        Intent tempInfo = new Intent(ACTION_RPK_SHORTCUT);
        tempInfo.addCategory("android.intent.category.DEFAULT");
        tempInfo.setClass(context, RpkLoaderActivityEntry.class);
        tempInfo.putExtra("rpk_load_app_id", appInfo.getAppId());
        tempInfo.putExtra("rpk_load_package", appInfo.getPackageName());
        tempInfo.putExtra("rpk_load_source", "shortcut_dialog|fastappList_other");
        tempInfo.putExtra("rpk_detail_type", appInfo.getDetailType());
        tempInfo.putExtra("rpk_show_detail_url", appInfo.getShowDetailUrl());
        tempInfo.putExtra("rpk_exemption_type", appInfo.getExemptionType());
        tempInfo.putExtra("rpk_load_icon_url", appInfo.getIconUrl());
        tempInfo.putExtra("rpk_load_name", appInfo.getAppName());
        tempInfo.putExtra("android.intent.extra.shortcut.NAME", appInfo.getAppName());
        return tempInfo;
    }

    public static void showShortcutDialog(FastAppBaseActivity act, FastAppInfo3 packageInfo, LoaderInfo loaderInfo, boolean isShortCutUsedSeveralTimes) {
        showUsedSeveralTimesDialog(act, packageInfo, loaderInfo, isShortCutUsedSeveralTimes);
    }

    /**
     * Shows the confirm dialog in one of two message variants, chosen by
     * isShortCutUsedSeveralTimes; both format the app name into a string resource. The checkbox is
     * passed to the negative and cancel listeners as found, even when the layout lacks it.
     */
    public static void showUsedSeveralTimesDialog(final FastAppBaseActivity act, final FastAppInfo3 packageInfo, final LoaderInfo loaderInfo, boolean isShortCutUsedSeveralTimes) {
        new StringBuilder().append("loaderInfo.getUri()").append(loaderInfo.getUri()).append("loaderInfo.getPackageName()").append(loaderInfo.getPackageName());
        View dialogView = LayoutInflater.from(act).inflate(1896677667, null);
        AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(act);
        builder.setView(dialogView);
        CheckBox checkBox = dialogView.findViewById(1896482749);
        TextView msgTV = dialogView.findViewById(1896483272);
        if (msgTV != null) {
            if (isShortCutUsedSeveralTimes) {
                msgTV.setText(act.getString(1897006829, packageInfo.getAppName()));
            } else {
                msgTV.setText(act.getString(1897006828, packageInfo.getAppName()));
            }
        }

        builder.setPositiveButton(act.getString(1897006826), new ShortcutDialogConfirmListener(act, loaderInfo, packageInfo));
        //decide whether to show the next time
        builder.setNegativeButton(act.getString(1897006834), new ShortcutDialogNegativeListener(checkBox, act, packageInfo));
        Dialog dialog = builder.create();
        // Touches outside the dialog are ignored, but back still cancels it and runs the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new ShortcutDialogCancelListener(checkBox, act, packageInfo));
        dialog.show();
    }

    /**
     * Sets the remind flag to 1 in the app record; passing false or naming an unknown package
     * leaves the stored value unchanged.
     */
    public static void updateRemindFlag(Activity act, String packageName, boolean isRemind) {
        if (act == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(act);
        InstalledAppItem db = dbManager.getInstalledAppByPkg(packageName);
        if (db != null && isRemind) {
            db.setShortcutRemindCreate(1);
            List<InstalledAppItem> list = new ArrayList<>();
            list.add(db);
            dbManager.saveOrUpdateApps(list);
        }
    }

    /**
     * Despite its name, pkgName carries a channel id here. A record is inserted only when
     * ChannelHelper accepts that channel.
     */
    public static void saveShortcutRecord(Context act, InstalledAppItem item, String pkgName, String appName) {
        if (ChannelHelper.isValidChannelId(pkgName)) {
            TrivialDbLogic logic = new TrivialDbLogic(act);
            // appName is stored through setCallback; reportAndSaveShortcut passes the channel
            // callback value in this slot.
            ShortcutInfo3 shortcutInfo = new ShortcutInfo3(item);
            shortcutInfo.setHwFappChannelId(pkgName);
            shortcutInfo.setCallback(appName);
            logic.insertOrUpdateShortcutInfo(shortcutInfo);
            logic.close();
        }
    }
    /**
     * Returns true at most once per stage of the policy flag and writes the new state at once.
     * Example: version 0, flag 0 -> flag 1 is stored, true; next call sees 1 & 17 = 1 and returns
     * false. With a stored 16 the call gives 17, stores version 1 and flag 0, and returns true.
     */
    public static boolean shouldResetPolicy(FastAppBaseActivity act) {
        PreferencesStore store = new PreferencesStore(act, "FastAppPrefs");
        int oldPolicyVersion = store.getInt("shortcut_policy_version", 0);
        int shortcutPolicyChangeFlag = store.getInt("shortcut_policy_changeflag", 0);
        int flag = shortcutPolicyChangeFlag & SHORTCUT_POLICY_MASK;

        FastLogUtils.iF(TAG, "oldPolicyVersion: " + oldPolicyVersion + " shortcutPolicyChangeFlag: " + shortcutPolicyChangeFlag + " policyUpdateFlag: " + flag);
        // flag != 1 blocks a repeat after bit 1 alone has been set; flags such as 0 or 16 pass.
        if ((oldPolicyVersion < SHORTCUT_POLICY_VERSION) && flag != 1) {
            shortcutPolicyChangeFlag |= 1;
            if ((shortcutPolicyChangeFlag & SHORTCUT_POLICY_MASK) == SHORTCUT_POLICY_MASK) {
                 store.putInt("shortcut_policy_version", SHORTCUT_POLICY_VERSION);
                 store.putInt("shortcut_policy_changeflag", 0);
            } else {
                 store.putInt("shortcut_policy_changeflag", shortcutPolicyChangeFlag);
            }
            return true;
        }
        return false;
    }

    public static void finishActivity(Activity activity) {
        finish(activity);
    }

    /**
     * Cancel reports the dialog action and a "false" create result, then closes the activity.
     */
    public static void onNegativeClick(FastAppBaseActivity act, LoaderInfo loaderInfo, DialogInterface dialogInterface, int i) {
        AppOperationReporter.getInstance().reportDialogActionAsync(act, loaderInfo.getPackageName(), "cancelClick", "exitCreateShortcut", "");
        AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "false"));
        finish(act);
    }

    public static void afterAddShortcut(FastAppBaseActivity act, FastAppInfo3 packageInfo, LoaderInfo loaderInfo, InstalledAppItem item, AgreementState bean) {
        postAddShortcutResult(act, packageInfo, loaderInfo, item, bean);
    }

    /**
     * After AFTER_ADD_DELAY_MS on the main thread, reports and stores a successful add on 26+ and
     * closes the activity. Below 26 it hands off to delayedCheckAndAdd, which adds CHECK_DELAY_MS,
     * about 1300 ms in total. A null bean only logs and leaves the activity open.
     */
    public static void postAddShortcutResult(FastAppBaseActivity act, FastAppInfo3 packageInfo, LoaderInfo loaderInfo,InstalledAppItem item, final AgreementState bean) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bean == null) {
                    FastLogUtils.eF(TAG, "afterAddShorcut bean is null");
                    return;
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(act, bean);
                    ReportOperationUtils.reportCurrentUriOper26(act);
                    reportAndSaveShortcut(act, item);

                    // The record is written here in any case, while reportAndSaveShortcut writes
                    // its own only for accepted channels.
                    TrivialDbLogic logic = new TrivialDbLogic(act.getApplicationContext());
                    logic.insertOrUpdateShortcutInfo(new ShortcutInfo3(item));
                    logic.close();

                    finish(act);
                } else {
                    addShortcutLegacy(act, packageInfo, loaderInfo, item);
                }
            }
        },AFTER_ADD_DELAY_MS);
    }

    public static void addShortcutLegacy(final Activity act, final FastAppInfo3 packageInfo, LoaderInfo loaderInfo, final InstalledAppItem item) {
        delayedCheckAndAdd(act, packageInfo, loaderInfo, item);
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the main looper when this is
     * reached from postAddShortcutResult. On failure the permission dialog is opened with isFinish
     * true, so its negative button closes the activity.
     */
    public static void delayedCheckAndAdd(final Activity act, final FastAppInfo3 packageInfo, final LoaderInfo loaderInfo, final InstalledAppItem item) {
        if (act == null || packageInfo == null || loaderInfo == null) {
            return;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = buildLoaderIntent(act, loaderInfo);
                boolean isInstallShortcut = isShortcutExist(act, packageInfo.getAppName(), intent);
                if (isInstallShortcut) {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
                    ReportOperationUtils.reportCurrentUriOper26(act);
                    reportAndSaveShortcut(act, item);

                    TrivialDbLogic logic = new TrivialDbLogic(act.getApplicationContext());
                    logic.insertOrUpdateShortcutInfo(new ShortcutInfo3(item));
                    logic.close();

                    finish(act);
                } else {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true_but_failed"));
                    showPermissionDialog(act, true);
                }
            }
        },CHECK_DELAY_MS);
    }

    /**
     * Does nothing while a grid ad dialog is showing; otherwise posts the dialog to the UI thread.
     */
    public static void showCreateShortcutDialogOnUi(final FastAppBaseActivity act, final FastAppInfo3 packageInfo, final LoaderInfo loaderInfo) {
        if(GridAdDialogManager.getInstance().isAdShowing()){
            return;
        }
        act.runOnUiThread(() -> showCreateShortcutDialog(act, packageInfo, loaderInfo));
    }

    /**
     * The center-shortcut checkbox and its row start hidden; bindCenterShortcutCheckbox reveals
     * them and gives the state passed on to the confirm handler.
     */
    public static void showCreateShortcutDialog(FastAppBaseActivity act, FastAppInfo3 packageInfo, LoaderInfo loaderInfo) {
        View dialogView = LayoutInflater.from(act).inflate(1896677660, null);
        CheckBox checkBox = dialogView.findViewById(1896482750);
        LinearLayout linearLayout = dialogView.findViewById(1896482749);
        linearLayout.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        int state = bindCenterShortcutCheckbox(act, checkBox, linearLayout);
        TextView titleTV = dialogView.findViewById(1896482337);
        TextView msgTV = dialogView.findViewById(1896482774);
        titleTV.setText(act.getString(1897005723, I18nManager2.translate(packageInfo.getAppName(), true)));
        msgTV.setText(1897005716);
        AlertDialog.Builder builder = DialogFactory.createCustomDialogBuilder(act);
        builder.setView(dialogView);

        builder.setPositiveButton(act.getString(1897006826), (dialogInterface, i) -> onPositiveClick(loaderInfo, act, packageInfo, checkBox, state, dialogInterface, i));
        builder.setNegativeButton(act.getString(1897006834), (dialogInterface, i) -> onNegativeClick(act, loaderInfo, dialogInterface, i));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back cannot dismiss this dialog, so its cancel listener runs only on a call to cancel().
        dialog.setCancelable(false);
        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(act, loaderInfo, dialogInterface));
        dialog.show();
        // Saving the dialog in confirmDialog lets checkShouldCreateShortcut see it still showing
        // and return true without opening another.
        if (act instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity)act).confirmDialog = dialog;
        }
    }

    public static void onDialogCancel(FastAppBaseActivity act, LoaderInfo loaderInfo, DialogInterface dialogInterface) {
        AppOperationReporter.getInstance().reportDialogActionAsync(act, loaderInfo.getPackageName(), "cancelClick", "exitCreateShortcut", "");
        AppOperationReporter.getInstance().reportCreateShortCutAsync(act, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "false"));
        finish(act);
    }

    /**
     * Shortcut creation is moved off the UI thread, because the shell controller and game helper
     * run after the click.
     */
    public static void onPositiveClick(LoaderInfo loaderInfo, FastAppBaseActivity act, FastAppInfo3 packageInfo, CheckBox checkBox, int state, DialogInterface dialogInterface, int i) {
        ThreadPools2.getExecutor().execute(() -> createShellShortcut(loaderInfo, act, packageInfo, checkBox, state));
    }

    public static void createShellShortcut(final LoaderInfo loaderInfo, final FastAppBaseActivity act, FastAppInfo3 packageInfo,
                                            CheckBox checkBox, int state) {
        // A game (isGame 1) also goes through the game shortcut helper before the shell controller
        // starts.
        if (loaderInfo != null && loaderInfo.getIsGame() == 1) {
            GameShortcutUtils.onCreateShortCut(act, loaderInfo.getPackageName(), false, 0, "");
        }
        // The shell controller is keyed by package and store detail id; its result goes to
        // ShortcutCreateConfirmListener with the checkbox and the bind state.
        ShellQuickAppController controller = new ShellQuickAppController(act, loaderInfo.getPackageName(), packageInfo.getAgDetailId(), packageInfo.getAppName());
        controller.setCallBack(new ShortcutCreateConfirmListener(act, loaderInfo, packageInfo, checkBox, state));
        controller.setExtraInfo("shortcut_dialog|" + loaderInfo.getSource());
        controller.setLoaderInfo(loaderInfo);
        controller.connect();
    }
    /**
     * Returns 1 and shows a checked checkbox when the host's guide adapter asks for the center
     * shortcut, otherwise 0 with the views left as they are. Any missing adapter counts as "not
     * needed".
     */
    public static int bindCenterShortcutCheckbox(Activity act, CheckBox checkBox, LinearLayout linearLayout) {
        int state = 0;
        if (FastAppManager.getInstance().getHostAdapter() == null || FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter() == null || !FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter().needBindCenterShortcut(act, FASTAPP_FRAME)) {
            return state;
        }

        state = 1;
        FastLogUtils.iF(TAG, "NeedBindCreateCenterShortcut");
        // The listener is attached before setChecked(true), so if the box was unchecked the
        // preference is written as true right away.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> onCenterShortcutChecked(act, compoundButton, b));
        checkBox.setText(act.getResources().getString(1897005506));
        checkBox.setChecked(true);
        checkBox.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        return state;
    }

    /**
     * Stores the checkbox state in the provider-backed preferences so another process can read it.
     */
    public static void onCenterShortcutChecked(Activity act, CompoundButton compoundButton, boolean b) {
        FastLogUtils.eF(TAG, "CompoundButton b." + b);
        FastAppPreferenceManager.getInstance(act).putBooleanByProvider("key_center_shortcut_checkbox", b);
    }

    /**
     * Top-level decision to prompt for a shortcut. Countries in the not-prompt list go to the
     * exit-guide flow of checkShouldCreateShortcut; all others use needShortcut and usage counts
     * on the app record. A true return means a dialog was queued or one is already showing.
     */
    public static boolean checkAndPromptShortcut(FastAppBaseActivity act, boolean isFromGridAd) {
        if (ShortCutAbilityManager.getStatusSync(ShortCutAbilityManager.ShortCutCaller.RECOMMEND_SHORTCUT) == RECOMMEND_SHORTCUT_CLOSED) {
            return false;
        }

        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 packageInfo = appContext.getPackageInfo();
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getPackageName())) {
            String errorLog = packageInfo == null ? "CheckShortcut packageInfo is null" : TextUtils.isEmpty(packageInfo.getPackageName()) ? "packageName is empty" : "";
            FastLogUtils.eF(TAG, errorLog);
            return false;
        }
        Object object = appContext.getLoaderInfo();
        if (!(object instanceof LoaderInfo)) {
            FastLogUtils.eF(TAG, "CheckShortcut loaderInfoObj is not LoaderInfo.");
            return false;
        }
        LoaderInfo loaderInfo = (LoaderInfo) object;
        if (TextUtils.isEmpty(loaderInfo.getUri()) && TextUtils.isEmpty(loaderInfo.getPackageName())) {
            FastLogUtils.eF(TAG, "CheckShortcut loaderInfo uri and packageName is empty.");
            return false;
        }
        String effectiveCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        List<String> notPromptCountriesList = getNotPromptCountries(act);
        // When the host disabled the exit guide, listed countries get no prompt at all.
        if (!ListUtils3.isNullOrEmpty(notPromptCountriesList) && notPromptCountriesList.contains(effectiveCountryCode)) {
            if (FastAppManager.getInstance().getHostAdapter() != null && FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter() != null && !FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter().isExitGuideEnabled()) {
                FastLogUtils.iF(TAG, "Host app close the function of guiding to add shortcut when exit.");
                return false;
            }
            return checkShouldCreateShortcut(act, packageInfo, loaderInfo, isFromGridAd);
        } else {
            // The app record is read on the executor with a one-second limit; a timeout or error
            // leaves it null, and then the usage-count cases return false.
            FastAppDBManager dbManager = FastAppDBManager.getInstance(act);
            Callable<InstalledAppItem> callbale = () -> loadShortcutInfo(dbManager, packageInfo);
            FutureTask<InstalledAppItem> futureTask = new FutureTask<>(callbale);
            ThreadPools2.getExecutor().execute(futureTask);
            InstalledAppItem shortcutItem = null;
            try {
                // waits at most one second, otherwise the item stays null
                shortcutItem = futureTask.get(1L, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException ignore) {
            }
            if (!shouldShowShortcutPrompt(packageInfo,loaderInfo,act)) {
                return false;
            }
            int isNeedShorcut = packageInfo.getNeedShortcut();
            // Launches from the my-apps URL source never prompt in this branch.
            if (loaderInfo.getSource().equals("myapps_url")) {
                return false;
            }
            int shortCutUsedTimes = 0;
            // 0 and 3 never prompt, 1 always does, and 2 or any other value depends on forced
            // prompts, the policy reset and the usage count.
            switch (isNeedShorcut) {
                case 0:
                case 3:
                    return false;
                case 1:
                    return showShortcutDialogAsync(act, packageInfo, loaderInfo, false);
                case 2:
                default:
                    if (appContext.isForcePrompt(packageInfo.getPackageName())) {
                        return showShortcutDialogAsync(act, packageInfo, loaderInfo, false);
                    }
                    if (shortcutItem == null) {
                        return false;
                    }
                    shortCutUsedTimes = shortcutItem.getShortcutUsedTimes();
                    new StringBuilder().append("shortCutUsedTimes:").append(shortCutUsedTimes).append(" ---  isNeedShortcut:").append(isNeedShorcut);
                    // shouldResetPolicy runs before the parity test and writes preferences, so a
                    // reset prompt uses up that stage even when the count is even.
                    if (shouldResetPolicy(act)) {
                        return showShortcutDialogAsync(act, packageInfo, loaderInfo, false);
                    }
                    // Even counts skip; 1 shows the first-use message; other odd counts show the
                    // "used several times" message. E.g. 3 shows it, 4 shows nothing.
                    if (shortCutUsedTimes % 2 == 0) {
                        return false;
                    }
                    if (shortCutUsedTimes == 1) {
                        return showShortcutDialogAsync(act, packageInfo, loaderInfo, false);
                    }
                    return showShortcutDialogAsync(act, packageInfo, loaderInfo, true);
            }
        }
    }

    /**
     * True when the date saved by saveShortcutPromptTime for this package equals today's yyyyMMdd
     * string; an unset key reads as "" and never matches.
     */
    public static boolean isPromptedToday(Context act, String pkgName) {
        String today = todayDateString();
        String setTime = new PreferencesStore(act, "FastAppPrefs").getString(pkgName, "");
        return TextUtils.equals(today, setTime);
    }

    /**
     * Reports the created shortcut and saves its record.
     *
     * @param context context
     * @param item the app the shortcut belongs to
     */
    public static void reportAndSaveShortcut(Context context, InstalledAppItem item) {
        // In this app's main process, only the dialog sources listed below are reported and saved.
        // Other processes report only when the package has saved channel info (ChannelHelper.saveChannelInfo at launch).
        if (null == context || item == null) {
            return;
        }

        // The BI adapter is used only to report a missing channel in non-main processes.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        String processName = ProcessUtils.getCurrentProcessName(context);

        // The main process is the one whose name equals the app package.
        if (TextUtils.equals(processName, FastAppManager.getPackageName())) {
            String fastAppSource = AppOperationReporter.getInstance().getShortCutSource();
            if (TextUtils.equals(fastAppSource, "historyList-dialog") || TextUtils.equals(fastAppSource, "history-dialog") || TextUtils.equals(fastAppSource, "quickSearch-dialog")) {
                ChannelHelper.reportActivation(context, item, "addDesk");
                saveShortcutRecord(context, item, item.getChannelId(), item.getCallback());
            } else if (TextUtils.equals(fastAppSource, "myapps-dialog")) {
                // For my-apps launches the channel comes from the stored my-app entry; the
                // activation goes out on a stub item, while the record keeps the full item with
                // that channel. Nothing is saved when no entry exists.
                MyAppItem myAppItem = ChannelHelper.queryMyAppItem(context, item.getPackageName());
                if (myAppItem != null) {
                    InstalledAppItem myApp = new InstalledAppItem();
                    myApp.setPackageName(item.getPackageName());
                    myApp.setChannelId(myAppItem.getChannelId());
                    myApp.setCallback(myAppItem.getCallback());
                    ChannelHelper.reportActivation(context, myApp, "addDesk");
                    saveShortcutRecord(context, item, myAppItem.getChannelId(), myAppItem.getCallback());
                }
            } else {
                FastLogUtils.iF(TAG, "createShortCut from center-other");
            }
        } else {
            // Channel info is looked up by package; without it an exception is reported when the
            // BI adapter is present, and neither an activation nor a record is written.
            ChannelHelper.ChannelInfo ppsLoaderInfo = ChannelHelper.getChannelInfo(item.getPackageName());
            if (ppsLoaderInfo == null) {
                if (biNormAdapter != null) {
                    biNormAdapter.reportException(context, FastAppManager.getPackageName(), "", TAG, "", "ppsLoaderInfo is null,not report to pps");
                }
                return;
            }

            InstalledAppItem cp_install = new InstalledAppItem();
            cp_install.setPackageName(item.getPackageName());
            cp_install.setChannelId(ppsLoaderInfo.getChannelId());
            cp_install.setCallback(ppsLoaderInfo.getCallback());
            ChannelHelper.reportActivation(context, cp_install, "addDesk");
            saveShortcutRecord(context, item, ppsLoaderInfo.getChannelId(), ppsLoaderInfo.getCallback());
        }
    }

    /**
     * Reports the result of an interface-created shortcut when reporting is enabled. It overwrites
     * the shared reporter's app id, package and source, e.g. "com.example-Interface", so later
     * reports carry these values until they are set again.
     */
    public static void reportInterfaceShortcutResult(Context context, String packageName, String callerPackageName, boolean isCreateSuccess) {
        if (!ShortcutInterfaceConfig.INSTANCE.isReportEnabled()) {
            return;
        }
        AppOperationReporter.getInstance().setAppId("");
        AppOperationReporter.getInstance().setAppPackageName(packageName);
        AppOperationReporter.getInstance().setSource(callerPackageName + "-Interface");
        if (isCreateSuccess) {
            AppOperationReporter.getInstance().reportCreateShortCutAsync(context, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
            ReportOperationUtils.reportCurrentUriOper26(context);
        } else {
            AppOperationReporter.getInstance().reportCreateShortCutAsync(context, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true_but_failed"));
        }
    }

    /**
     * Same delayed pre-26 check as delayedVerifyShortcut, but it rebuilds the installed-app intent
     * and on success also saves the shortcut record through reportAndSaveShortcut.
     */
    public static void delayedCheckShortcut(final Activity activity, final InstalledAppItem item) {
        if (activity == null || item == null) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = buildRpkShortcutIntent(activity, item);
                boolean isInstallShortcut = isShortcutExist(activity,item.getName(), intent);
                if (!isInstallShortcut) {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(activity, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true_but_failed"));
                    showPermissionDialog(activity, false);
                } else {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(activity, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true"));
                    ReportOperationUtils.reportCurrentUriOper26(activity);
                    reportAndSaveShortcut(activity, item);
                }
            }
        }, CHECK_DELAY_MS);
    }

    /**
     * Shows the shortcut-permission dialog unless the activity is finishing or destroyed. The
     * message includes this app's label, which getAppLabel may return as null.
     */
    public static void showPermissionDialog(final Activity act, final boolean isFinish) {
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(act);
        builder.setMessage(act.getString(1897005792, getAppLabel(act.getApplicationContext())));
        builder.setPositiveButton(act.getResources().getString(1897006837), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen opens only on API 23 (M) and above; the dialog is dismissed
                // either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppSettings(act);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(act.getString(1897005652), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button closes the activity only when the caller asked for it;
                // otherwise the dialog just closes.
                if (isFinish) {
                    finishActivity(act);
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A failure from show(), for example when the activity window is gone by now, is
        // swallowed.
        try {
            dialog.show();
        } catch (Exception ignore) {
        }
    }

    public static void saveShortcutCheckTime(Context context) {
        // The last check time is stored in epoch milliseconds under clean_short_cut_check_time.
        new PreferencesStore(context, "FastAppPrefs").putLong("clean_short_cut_check_time", System.currentTimeMillis());
        new StringBuilder().append("saveShortcutCheckTime = ").append(System.currentTimeMillis());
    }

    public static void dispatchShortcutRemind(Activity act, String pkgName) {
        notifyShortcutReminder(act, pkgName);
    }

    /**
     * Forwards the remind event to the host's shortcut guide adapter; without a host adapter or
     * guide adapter nothing happens.
     */
    public static void notifyShortcutReminder(Activity act, String pkgName) {
        if (FastAppManager.getInstance().getHostAdapter() == null || FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter() == null) {
            return;
        }
        FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter().onShortcutRemind(act, pkgName);
    }

    /**
     * A missing entry counts as enabled, so only setShortcutPromptEnabled(pkg, false) blocks the
     * prompt.
     */
    public static boolean shouldPromptShortcut(String pkgName) {
        Boolean flag = shortcutPromptStates.get(pkgName);
        return flag == null || flag;
    }

    public static void setShortcutPromptEnabled(String pkgName, boolean isEnabled){
        shortcutPromptStates.put(pkgName, isEnabled);
    }

    /**
     * Stores today's date under the package name in FastAppPrefs, the same file that holds the
     * shortcut policy keys; isPromptedToday reads it back.
     */
    public static void saveShortcutPromptTime(Context context, String packageName) {
        String today = todayDateString();
        PreferencesStore preferencesStore = new PreferencesStore(context, "FastAppPrefs");
        preferencesStore.putString(packageName, today);
    }

    /**
     * Uses the default locale, so the eight-digit yyyyMMdd value could differ for users in other
     * locales.
     */
    public static String todayDateString() {
        return DateUtils2.getCurrentDate("yyyyMMdd", Locale.getDefault());
    }

    /**
     * Returns true only when f_sc_eps in the white_list MMKV store is 1; MMKV decodes a missing
     * int key as 0, which counts as disabled.
     */
    public static boolean isMetaServiceEnabled() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        int type = mmkv.decodeInt("f_sc_eps");
        new StringBuilder().append("f_sc_eps: ").append(type);
        return type == 1;
    }

    /**
     * True only when an app record exists and its remind flag is 1, the value updateRemindFlag
     * writes.
     */
    public static boolean isShortcutRemindEnabled(Activity act, String pkgName) {
        if (act == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(act);
        InstalledAppItem db = dbManager.getInstalledAppByPkg(pkgName);
        if (db == null) {
            return false;
        }
        new StringBuilder().append("getAppShortcutIsRemind: isRemind=").append(db.getShortcutRemindCreate());

        return db.getShortcutRemindCreate() == 1;
    }

    public static void openAppSettings(final Activity act) {
        openAppDetails(act);
    }

    /**
     * Returns null when the context is null, the package is not found or label lookup throws a
     * RuntimeException.
     */
    public static String getAppLabel(Context context) {
        String appLabel = null;
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appLabel = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appLabel = null;
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException.").append(e.getMessage());
        }
        return appLabel;
    }

    public static boolean isLoaderActivity(String cmpName) {
        return TextUtils.equals(cmpName, LOADER_ACTIVITY_CLASS);
    }

    /**
     * Removes this app's shortcut. On 26+ the first pinned shortcut whose id, or whose intent's
     * rpk_load_package, equals the package is disabled, because ShortcutManager offers no call to
     * unpin. Below 26 two uninstall broadcasts are sent.
     */
    public static void deleteInstalledAppShortcut(Context context, InstalledAppItem item) {
        StringBuilder builder = new StringBuilder().append("deleteInstalledAppShorcut appName=").append(item.getName())
                .append(",Build.VERSION.SDK_INT=");
        int sdkInt = Build.VERSION.SDK_INT;
        builder.append(sdkInt);
        if (sdkInt >= 26) {
            ShortcutManager shortCutManager = context.getSystemService(ShortcutManager.class);
            if (shortCutManager == null) {
                return;
            }
            // disables the pinned shortcut that belongs to this app, then stops
            for (ShortcutInfo shortcutInfo : shortCutManager.getPinnedShortcuts()) {
                String shortcutId = shortcutInfo.getId();
                String className = shortcutInfo.getActivity().getClassName();
                new StringBuilder().append("deleteShorcut shortcutId=").append(shortcutId).append(",component=").append(className);
                // The intent fallback applies only to shortcuts owned by the loader activity; any
                // other shortcut is compared by its id alone.
                if (isLoaderActivity(className)) {
                    Intent intent = shortcutInfo.getIntent();
                    if (shortcutId == null && intent != null && !IntentUtils.hasInvalidExtras(intent)) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            shortcutId = bundle.getString("rpk_load_package", null);
                        }
                    }
                }
                if (shortcutId != null && shortcutId.equals(item.getPackageName())) {
                    // The shortcut's own id is disabled, whichever value matched the package.
                    shortCutManager.disableShortcuts(Arrays.asList(shortcutInfo.getId()));
                    break;
                }
            }
        } else {
            // Two uninstall requests go out, one with ACTION_RPK_SHORTCUT and one with the MAIN
            // action, so a shortcut stored with either form of intent can be matched.
            Intent uninstallIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
            uninstallIntent.putExtra("android.intent.extra.shortcut.NAME", item.getName());
            uninstallIntent.putExtra("duplicate", false);
            uninstallIntent.putExtra("android.intent.extra.shortcut.INTENT", buildRpkShortcutIntent(context, item));
            context.sendBroadcast(uninstallIntent);
            Intent uninstallMainIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
            uninstallMainIntent.putExtra("android.intent.extra.shortcut.NAME", item.getName());
            uninstallMainIntent.putExtra("duplicate", false);
            Intent mainIntent = buildRpkShortcutIntent(context, item);
            mainIntent.setAction("android.intent.action.MAIN");
            mainIntent.setClass(context, RpkLoaderActivityEntry.class);
            uninstallMainIntent.putExtra("android.intent.extra.shortcut.INTENT", mainIntent);
            context.sendBroadcast(uninstallMainIntent);
        }
    }

    /**
     * Opens the system app details page for this app package; any failure to start it is ignored.
     */
    public static void openAppDetails(Activity act) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_APP_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", FastAppManager.getPackageName(), null));
            ActivityStarter.startActivity(act, intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Entry point for the non-ad path of checkAndPromptShortcut.
     */
    public static boolean checkShortcut(final FastAppBaseActivity act) {
        return checkAndPromptShortcut(act, false);
    }

    /**
     * Exit-guide decision. It returns true while the earlier confirm dialog is still showing, and
     * otherwise skips meta-card launches, packages already handled, existing shortcuts and
     * packages on the anti-addiction allow list before using needShortcut.
     */
    public static boolean checkShouldCreateShortcut(FastAppBaseActivity act, FastAppInfo3 packageInfo,
                                              LoaderInfo loaderInfo, boolean isFromGridAd) {
        if (act instanceof BaseLoaderActivity) {
            Dialog dialog = ((BaseLoaderActivity) act).confirmDialog;
            if (dialog != null && dialog.isShowing()) {
                FastLogUtils.iF(TAG, "Exit create shortcut dialog is showing.");
                return true;
            }
        }
        String pkgName = packageInfo.getPackageName();
        if (MetaCardStore.isFromMetaCard(pkgName, loaderInfo.getSource()) && isMetaServiceEnabled()) {
            FastLogUtils.iF(TAG, pkgName + " is from meta service, source: " + loaderInfo.getSource());
            return false;
        }

        // The per-process flag set through setShortcutCreated keeps a package from being asked
        // twice in one process lifetime.
        if (isShortcutAttempted(pkgName)) {
            FastLogUtils.iF(TAG, pkgName + " already attempted create shortcut.");
            return false;
        }

        /*
         * No prompt when a shortcut or the shell app of the rpk already exists
         */
        if (hasShortcut(act, pkgName)) {
            FastLogUtils.iF(TAG, pkgName + " shortcut is exist.");
            return false;
        }

        List<String> antiAddictionAllowList = new WhitelistUtils(act).getAntiAddictionAllowList();
        if (antiAddictionAllowList != null && antiAddictionAllowList.contains(pkgName)) {
            FastLogUtils.iF(TAG, pkgName + " is in gameAntiWhiteList, not show create shortcut dialog.");
            return false;
        }
        // 0 and 3 never prompt; 1 always prompts; 2 and unknown values apply the silent-upgrade,
        // once-per-day and foreground-time rules.
        int isNeedShortcut = packageInfo.getNeedShortcut();
        FastLogUtils.iF(TAG, "isNeedShortcut = " + isNeedShortcut);
        switch (isNeedShortcut) {
            case 0:
            case 3:
                return false;
            case 1:
                showCreateShortcutDialogOnUi(act, packageInfo, loaderInfo);
                return true;
            case 2:
            default:
                if (RpkUpdateTask.INSTANCE.getSilentUpgrade()) {
                    FastLogUtils.iF(TAG, "restarting update now. do not show create shortcut dialog");
                    return false;
                }
                // A grid-ad trigger bypasses the once-per-day rule; other triggers are limited to
                // one prompt per calendar day.
                if (isPromptedToday(act, pkgName) && !isFromGridAd) {
                    FastLogUtils.iF(TAG,pkgName + " has been prompted today, not show create shortcut dialog.");
                    return false;
                }

                long thresholdTimeToDesktop = new WhitelistUtils(act).getThresholdTimeToDesktop();
                long time = AppContext2.INSTANCE.getForegroundDuration(pkgName);
                // The foreground time is truncated to whole seconds and must be strictly above the
                // threshold; e.g. 95,400 ms is 95 s, which prompts for a threshold of 90 but not
                // for 95.
                long second = time / 1000;
                FastLogUtils.iF(TAG, "Foreground stay duration = " + second + ", thresholdTimeToDesktop = " + thresholdTimeToDesktop);
                if (second > thresholdTimeToDesktop) {
                    // The prompt date is saved before the dialog is posted, so a dismissed or
                    // failed dialog still counts as today's prompt.
                    saveShortcutPromptTime(act, pkgName);
                    showCreateShortcutDialogOnUi(act, packageInfo, loaderInfo);
                    return true;
                } else {
                    return false;
                }
        }
     }

    /**
     * Checks the launcher providers first, then the shell package. The provider path turns a
     * refused query into an empty list, so a refusal reads as "no shortcut" here.
     */
    public static boolean hasShortcut(Context act, String packageName) {
        return findRpkShortcutIntent(act, packageName) != null || PackageUtils4.isPackageInstalled(act, packageName);
    }

    public static void updateRemind(Activity act, String packageName, boolean isRemind) {
        updateRemindFlag(act, packageName, isRemind);
    }

    /**
     * Returns country codes for the exit-guide flow. With no whitelist JSON it is ["CN"]; with
     * JSON it uses the shortcutNotPromptCountryList custom key, or else that array inside the
     * "ext" field. A JSON parse error returns what was collected, often an empty list.
     */
    public static List<String> getNotPromptCountries(Context act) {
        List<String> notPromptList = new ArrayList<>();
        String json = FastAppPreferenceManager.getInstance(act).getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(json)) {
            notPromptList.add("CN");
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return notPromptList;
                }
                WhitelistUtils utils = new WhitelistUtils(act);
                String shortcutNotPromptListStr = utils.getCustomKeyString("shortcutNotPromptCountryList");
                if (!TextUtils.isEmpty(shortcutNotPromptListStr)) {
                    JSONArray notPromptArray = JSON.parseArray(shortcutNotPromptListStr);
                    for (int i = 0; i < notPromptArray.size(); i++) {
                        notPromptList.add(notPromptArray.getString(i));
                    }
                    new StringBuilder().append("shortcutNotPromptList:").append(notPromptList.toString());
                } else {
                    String extString = jsonObject.getString("ext");
                    if (!TextUtils.isEmpty(extString)) {
                        // Tab and newline characters are removed from the ext text before it is
                        // parsed as JSON.
                        extString = extString.replaceAll("\\t", "");
                        extString = extString.replaceAll("\\n", "");
                        JSONObject extJsonObject = JSON.parseObject(extString);
                        if(extJsonObject != null){
                            parseNotPromptCountries(notPromptList,extJsonObject);
                        }
                    }
                }
            } catch (JSONException exception) {
                return notPromptList;
            }
        }
        return notPromptList;
    }

    /**
     * Appends every entry of shortcutNotPromptCountryList to the list; a missing or empty array
     * leaves it unchanged.
     */
    public static void parseNotPromptCountries(List<String> notPromptList, JSONObject extJsonObject) {
        JSONArray shortcutNotPromptCountryArray = extJsonObject.getJSONArray("shortcutNotPromptCountryList");
        if (shortcutNotPromptCountryArray != null && shortcutNotPromptCountryArray.size() > 0) {
            int len = shortcutNotPromptCountryArray.size();
            for (int index = 0; index < len; index++) {
                notPromptList.add(shortcutNotPromptCountryArray.getString(index));
            }
        }
    }

    /**
     * Runs inside the FutureTask in checkAndPromptShortcut, so this database read happens off the
     * calling thread.
     */
    public static InstalledAppItem loadShortcutInfo(FastAppDBManager dbManager, FastAppInfo3 packageInfo) throws Exception {
        InstalledAppItem shortcutItem;
        String pkgName = packageInfo.getPackageName();
        shortcutItem = dbManager.getInstalledAppByPkg(pkgName);
        return shortcutItem;
    }

    /**
     * Splits shortcut_id at "/": "com.a/main" gives packageName com.a and path main, while
     * "com.a/pages/x" keeps only "pages" as path. An empty id gives an empty map, and "/x" gives
     * an empty packageName, which buildIdentity treats as missing.
     */
    public static HashMap<String, String> parseShortcutId(String shortcutId) {
        HashMap<String, String> map = new HashMap<>();
        String[] ids = new String[0];
        if (!TextUtils.isEmpty(shortcutId)) {
            ids = shortcutId.split("/");
        }
        if (ids.length > 0) {
            map.put("packageName", ids[0]);
            if (ids.length > 1) {
                map.put("path", ids[1]);
            }
        }

        return map;
    }

    /**
     * Makes page paths comparable whatever the parameter order. Parameters are sorted by key,
     * pairs without a value are dropped, and the last value wins for a repeated key; e.g.
     * "main?b=2&a=1&c" gives "main?a=1&b=2", and "main?c" gives "main".
     */
    public static String normalizePath(String pagePath) {
        if (pagePath == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String[] pagePaths = pagePath.split("\\?");
        String path = pagePaths[0];
        if (pagePaths.length > 1) {
            String[] params = pagePaths[1].split("&");
            Map<String, String> paramMap = new TreeMap<>();
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] keyValue = param.split("=");
                    if (keyValue.length > 1) {
                        paramMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }

            for (Map.Entry<String, String> item : paramMap.entrySet()) {
                builder.append("&").append(item.getKey()).append("=").append(item.getValue());
            }

            // Removes the leading "&" added before the first pair.
            if (builder.length() >= 1) {
                builder = new StringBuilder(builder.substring(1));
            }
        }
        if (TextUtils.isEmpty(builder.toString())) {
            return path;
        } else {
            return path + "?" + builder;
        }
    }
}
