/*
 * Creates a home-screen shortcut for the current game and checks whether one already exists for a
 * package. addShortcut builds a launch intent from the game info (getShortcutIntent) and an icon
 * (getIconBitmap), then requests a pinned shortcut through ShortcutManager on API 26+ or
 * broadcasts the legacy install-shortcut intent on older systems. isRPKShortcutExist first reads
 * the intent strings stored by the launcher content providers in SHORTCUT_URI_LIST and matches
 * each one's shortcut id to the package name, then falls back to the pinned shortcuts
 * ShortcutManager reports. A static in-memory map separately records, per package, whether a
 * shortcut creation was requested.
 */
package com.huawei.quickgame.module.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.CardInfo3;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GameLauncher;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.GameShortcutUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shortcut common utils.
 */
public class ShortcutCommonUtils {
    private static final String TAG = "ShortcutCommonUtils";

    /**
     * Legacy broadcast extra; it is set to false so the launcher does not add a second copy of the
     * same shortcut.
     */
    private static final String INTENT_KEY_DUPLICATE = "duplicate";

    private static final String LAUNCHER_ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Action set on the launch intent that every shortcut created here carries.
     */
    private static final String RPK_SHORTCUT_ACTION = "com.huawei.fastapp.app.RpkShortAction";
    /**
     * Prefix of the source extra; getShortcutIntent joins it to the game's remark with "|".
     */
    private static final String ENGINE_SHORTCUT_API = "shortcut_api";

    /**
     * Activity in this app that receives the shortcut intent; it is also the ShortcutInfo's target
     * activity on API 26+.
     */
    private static final String RPK_LOADER_ENTRY_CLASS_NAME =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    /**
     * Package name to "creation requested" flag; it lives only in this process's memory, so it
     * starts empty again whenever the process restarts.
     */
    private static final Map<String, Boolean> CP_CREATE_SHORTCUT = new HashMap<>();

    /**
     * Each entry pairs the provider authority that must pass the trust check with the content URI
     * queried under it; findRpkShortCutIntent tries them in this order and stops at the first
     * match.
     */
    protected static final List<String[]> SHORTCUT_URI_LIST = Collections.unmodifiableList(
            Arrays.asList(
            new String[][]{
            {
            "com.huawei.android.launcher.settings",
            "content://com.huawei.android.launcher.settings/favorites?notify=true"
            },
            {
            "com.huawei.android.launcher.settings",
            "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"
            },
            {
            "com.hihonor.android.launcher.settings",
            "content://com.hihonor.android.launcher.settings/favorites?notify=true"
            },
            {
            "com.hihonor.android.launcher.settings",
            "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"
             }
             }
            )
    );

    /**
     * Adds a desktop shortcut for the current game.
     */
    public static void addShortcut() {

        CardInfo3 gameInfo = GameLauncher.getInstance().getGameInfo();
        Context context = GameLauncher.getInstance().getAppContext();

        // Nothing is created and GameShortcutUtils is not notified when no game is loaded.
        if (gameInfo == null) {
            FastLogUtils.iF(TAG, "gameInfo null");
            return;
        }

        // This runs before the icon is built, so it happens even when the icon turns out null and
        // no shortcut is requested.
        GameShortcutUtils.onCreateShortCut(context, gameInfo.getIconPath(), false, 0, "");

        // getIconBitmap ends with a bundled default icon, so null here means that last decode
        // failed too.
        Bitmap shortcutIconBitmap = getIconBitmap(context);
        if (shortcutIconBitmap == null) {
            FastLogUtils.iF(TAG, "shortcut icon Bitmap is null");
            return;
        }


        // The ShortcutInfo id and the package-name extra inside the launch intent are both the
        // getIconPath value, which is what findRpkShortCutByPackageName and findRpkShortCutInLst
        // later compare against.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfo info = new ShortcutInfo.Builder(context, gameInfo.getIconPath())
                    .setShortLabel(gameInfo.getCover())
                    .setIcon(Icon.createWithBitmap(shortcutIconBitmap))
                    .setIntent(getShortcutIntent(context))
                    .setActivity(
                            new ComponentName(context.getPackageName(), RPK_LOADER_ENTRY_CLASS_NAME)
                    ).build();
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // No callback intent is given, so this method gets no report of whether the user
            // accepted the pin request.
            shortcutManager.requestPinShortcut(info, null);
        } else {
            // Pre-O path: the request is a broadcast, so creation depends entirely on the launcher
            // handling this action.
            Intent shortcutIntent = new Intent(LAUNCHER_ACTION_INSTALL_SHORTCUT);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameInfo.getCover());
            shortcutIntent.putExtra(INTENT_KEY_DUPLICATE, false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIconBitmap);
            Intent intent = getShortcutIntent(context);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcutIntent);
        }
    }

    /**
     * Searches the pinned shortcuts published by this app for one whose id equals packageName and
     * returns its intent. It returns null below API 25, when there is no ShortcutManager or no
     * pinned shortcut, or on any exception, so every failure reads as "not found".
     */
    private static Intent findRpkShortCutByPackageName(Context context, String packageName) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return null;
            }

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return null;
            }

            List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
            if (CollectionUtils.isEmpty(shortcutInfoList)) {
                return null;
            }

            for (ShortcutInfo info : shortcutInfoList) {
                if (packageName.equals(info.getId())) {
                    return info.getIntent();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * findRpkShortCutInLst
     *
     * @param context Context
     * @param packageName String
     * @param uris List
     * @return Intent
     */
    public static Intent findRpkShortCutInLst(Context context, String packageName,
                                              List<String> uris) {
        // Each string is one launcher-stored intent URI; the first one that points at an accepted
        // package and whose shortcut id equals packageName is returned, otherwise null.
        for (String uri : uris) {
            try {
                // A malformed entry throws and is skipped by the catch below, so one bad row does
                // not end the search.
                Intent intent = Intent.parseUri(uri, 0);
                if (intent == null) {
                    continue;
                }

                ComponentName component = intent.getComponent();
                if (component == null) {
                    continue;
                }

                // Only intents aimed at this app or at either of the two fixed package names below
                // are considered.
                String componentPkgName = component.getPackageName();
                if (!context.getPackageName().equals(componentPkgName)
                        && !"com.petal.litegames".equals(componentPkgName)
                        && !"com.huawei.fastapp".equals(componentPkgName)) {
                    continue;
                }

                BaseBundle bundle = intent.getExtras();
                if (bundle == null) {
                    continue;
                }

                String shortcutId;
                // On API 26+ the "shortcut_id" extra wins and the package-name extra is the
                // fallback; older systems read only the package-name extra. Example: an entry
                // whose extras hold only rpk_load_package="x" matches packageName "x" on every API
                // level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    shortcutId = bundle.getString("shortcut_id", null);
                    if (shortcutId == null) {
                        shortcutId = bundle.getString(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, null);
                    }
                } else {
                    shortcutId = bundle.getString(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, null);
                }

                if (packageName.equals(shortcutId)) {
                    return intent;
                }
            } catch (Exception e) {
                // skip entries that cannot be parsed
            }
        }
        return null;
    }

    /**
     * At most one query per SHORTCUT_URI_LIST entry, four in all; the first provider that yields a
     * matching intent ends the loop.
     */
    public static Intent findRpkShortCutIntent(Context context, String packageName) {
        for (String[] pair : SHORTCUT_URI_LIST) {
            Intent intent = findRpkShortCutIntent(context, pair[0], Uri.parse(pair[1]), packageName);
            if (intent != null) {
                FastLogUtils.iF(TAG, "get rpk shortcut intent by uri: " + pair[1]);
                return intent;
            }
        }
        FastLogUtils.iF(TAG, "get rpk shortcut intent is null");
        return null;
    }

    public static Intent findRpkShortCutIntent(Context context, String authority, Uri uri, String packageName) {
        return findRpkShortCutInLst(context, packageName, queryAllShortCutInfo(context, authority, uri));
    }

    /**
     * Returns the "intent" column of every row the provider holds. The list is empty when the
     * authority fails the trust check, when the cursor is null or empty, or when the query throws;
     * a failure midway through the rows keeps the strings already read.
     */
    public static List<String> queryAllShortCutInfo(Context context, String authority, Uri uri) {
        List<String> strings = new ArrayList<>();

        // The provider is checked by authority before any query, so an untrusted provider is never
        // read.
        if (!PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(), authority)) {
            FastLogUtils.eF(TAG, "launcher provider is untrusted");
            return strings;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{"title", "intent"}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return strings;
            }
            while (cursor.moveToNext()) {
                // Only the intent string is kept; the title column is projected but unused.
                String intent = cursor.getString(cursor.getColumnIndex("intent"));
                strings.add(intent);
            }
        } catch (SecurityException ignored) {

        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfo isShortcutExist: Exception.");
        } finally {
            // Runs on every path, including the early return for an empty cursor.
            IoUtils.closeQuietly(cursor);
        }

        return strings;
    }

    /**
     * setCreateShortcut
     *
     * @param pkgName String
     * @param created boolean
     */
    public static void setCreateShortcut(String pkgName, boolean created) {
        FastLogUtils.iF(TAG, "save pkgName: " + pkgName);
        // A later call for the same package overwrites the earlier flag; ShortcutModule.install
        // stores true here.
        CP_CREATE_SHORTCUT.put(pkgName, created);
    }

    /**
     * getCreateShortcut
     *
     * @param pkgName String
     */
    public static boolean getCreateShortcut(String pkgName) {
        FastLogUtils.iF(TAG, "get pkgName: " + pkgName);
        // A package never recorded reads as false.
        Boolean created = CP_CREATE_SHORTCUT.get(pkgName);
        if (created != null) {
            return created;
        }
        return false;
    }

    /**
     * Builds the shortcut icon in stages: decode the app's icon file, substitute an icon decoded
     * from the game info for H5-generated packages whose icon is a known default, re-render it
     * through createAppIcon, and fall back to a bundled drawable when the result is null.
     */
    private static Bitmap getIconBitmap(Context context) {
        // try to use application icon
        Bitmap icon = null;
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        String packagePath = appInfo.getAppPath();
        String iconPath = appInfo.getIconUrl();
        try {
            // The file path is the app path followed directly by the icon URL; an IOException from
            // resolving the path or an OutOfMemoryError while decoding leaves icon null.
            icon = BitmapFactory.decodeFile(new File(packagePath + iconPath).getCanonicalPath());
        } catch (IOException | OutOfMemoryError ignored) {
        }

        CardInfo3 gameInfo = GameLauncher.getInstance().getGameInfo();
        // For H5-generated packages with a non-empty getLabel value, the icon file's SHA-256 is
        // compared with the two default digests, and on a match the icon is replaced by decoding
        // getSignature as Base64.
        if (ProcessUtils.isH5GeneratedPackage(context.getPackageName())) {
            if (!TextUtils.isEmpty(gameInfo.getLabel())) {
                String digest = FileUtils2.sha256Of(new File(packagePath + iconPath));
                if (digest.equals(ShortcutEntryConstant.FAIL_DEFAULT_H5_ICON_SHA256)
                        || digest.equals(ShortcutEntryConstant.ROBOTS_DEFAULT_H5_ICON_SHA256)) {
                    icon = BitmapUtil2.decodeBase64(gameInfo.getSignature());
                }
            }
        }

        // The bitmap is encoded to Base64 and re-created at 101, and this result replaces whatever
        // was decoded above.
        String encode = BitmapUtil2.encodeToBase64(context, icon);
        icon = BitmapUtil2.createAppIcon(context, encode, 101);

        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_game_default_flat);
        }

        return icon;
    }

    /**
     * Explicit intent to the loader entry activity of this app, with the game info fields copied
     * into extras under the ShortcutEntryConstant keys; the value under the package-name key is
     * the same getIconPath value used as the pinned shortcut's id.
     */
    private static Intent getShortcutIntent(Context context) {

        CardInfo3 gameInfo = GameLauncher.getInstance().getGameInfo();
        Intent intent = new Intent(RPK_SHORTCUT_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClassName(context.getPackageName(), RPK_LOADER_ENTRY_CLASS_NAME);
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_PATH, gameInfo.getCardId());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_HASH, gameInfo.getUrl());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_APP_ID, gameInfo.getSubtitle());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, gameInfo.getIconPath());
        // Example: a remark of "abc" gives the source "shortcut_api|abc".
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_SOURCE,
                ENGINE_SHORTCUT_API + "|" + gameInfo.getRemark());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_TYPE, gameInfo.getLanguage());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_DETAIL_TYPE, gameInfo.getWidth());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_SHOW_DETAIL_URL,
                gameInfo.getKeywords());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_EXEMPTION_TYPE, gameInfo.getHeight());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL, gameInfo.getLabel());
        intent.putExtra(ShortcutEntryConstant.INTENT_BUNDLE_KEY_RPK_LOADER_NAME, gameInfo.getCover());
        return intent;
    }

    /**
     * isRPKShortcutExist
     *
     * @param context Context
     * @param packageName String
     * @return if rpk shortcut exists
     */
    public static boolean isRPKShortcutExist(Context context, String packageName) {
        // A null context or an empty package name reports "no shortcut" without querying anything.
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.iF(TAG, "isRPKShortcutExist: context or packageName null");
            return false;
        }

        // Launcher providers are queried first, and the pinned-shortcut lookup runs only when none
        // of them matched.
        return findRpkShortCutIntent(context, packageName) != null
                || findRpkShortCutByPackageName(context, packageName) != null;
    }
}
