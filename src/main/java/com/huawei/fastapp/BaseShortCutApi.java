/*
 * Checks whether the shortcut described by a ShortcutInfo2 already exists on the home screen by
 * querying launcher content providers. isShortcutExist hands the work to a background executor.
 * checkShortcutExistInBackground then walks LAUNCHER_PROVIDERS in order and calls findShortcutInDb
 * for each one, and the first hit reports true to the callback. findShortcutInDb rebuilds the
 * requested shortcut's intent with createShortcutIntent and turns it, and every stored launcher
 * intent, into identity arrays with ShortcutUtils.buildIdentity. It returns the first row whose
 * identity matches.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseShortCutApi implements ShortCutApi {
    public static final String TAG = "BaseShortCutApiImpl";

    /**
     * Extra key under which createShortcutIntent stores the shortcut id; the same key is passed to
     * both buildIdentity calls, so request and stored intents are compared with it.
     */
    public static final String INTENT_SHORTCUT_ID_KEY = " intent_shortcut_id";

    public static final String DUPLICATE_SUFFIX = " duplicate";

    public static final String TITLE_COLUMN = "title";

    public static final String INTENT_COLUMN = "intent";

    /**
     * Ordered {authority, query URI} pairs: index 0 is checked with PackageInstallChecker and
     * index 1 is queried. The order is fixed once, when the class loads, from
     * DeviceInfoUtil2.isHonor(). Each authority contributes a favorites table and a
     * drawer_favorites table, and the list is wrapped unmodifiable so callers cannot change the
     * order.
     */
    public static final List<String[]> LAUNCHER_PROVIDERS = Collections.
            unmodifiableList(new ArrayList<String[]>() {
                // Needed because the anonymous subclass inherits Serializable from ArrayList.
                private static final long serialVersionUID = -1345571242762126558L;

                {
                    if (DeviceInfoUtil2.isHonor()) {
                        // 优先查询荣耀桌面
                        add(new String[] {"com.hihonor.android.launcher.settings",
                                "content://com.hihonor.android.launcher.settings/favorites?notify=true"});
                        add(new String[] {"com.hihonor.android.launcher.settings",
                                "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"});
                        add(new String[] {"com.huawei.android.launcher.settings",
                                "content://com.huawei.android.launcher.settings/favorites?notify=true"});
                        add(new String[] {"com.huawei.android.launcher.settings",
                                "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"});
                    } else {
                        // 优先查询华为桌面
                        add(new String[] {"com.huawei.android.launcher.settings",
                                "content://com.huawei.android.launcher.settings/favorites?notify=true"});
                        add(new String[] {"com.huawei.android.launcher.settings",
                                "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"});
                        add(new String[] {"com.hihonor.android.launcher.settings",
                                "content://com.hihonor.android.launcher.settings/favorites?notify=true"});
                        add(new String[] {"com.hihonor.android.launcher.settings",
                                "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"});
                    }
                }
            });

    /**
     * check a shortcut is exist.
     *
     * @param context activity, nullable
     * @param onResultCallback object to receive the result, non-null
     */
    @Override
    public void isShortcutExist(Context context, @NonNull final ShortcutInfo2 info,
                                final boolean defValue, @NonNull final ResultCallback<Boolean> onResultCallback) {
        // A null context cannot reach a content resolver, so defValue is reported at once on the
        // calling thread instead of through the executor.
        if (context == null) {
            onResultCallback.onResult(defValue);
            FastLogUtils.eF(TAG, "isShortcutExist context is null, callback def value.");
            return;
        }
        // Provider queries run off the caller's thread, so with a non-null context the callback is
        // invoked on the executor's thread.
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkShortcutExistInBackground(defValue, context, info, onResultCallback);
            }
        });
    }

    /**
     * create shortcut intent
     *
     * @param context ctx
     * @param shortcutInfo ShortcutInfo2
     * @return {@link Intent}
     */
    @NonNull
    public Intent createShortcutIntent(@NonNull Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        // Only non-empty fields are copied, so an info with no action, category, class or id
        // yields a bare Intent; findShortcutInDb compares stored launcher intents against this
        // intent's identity.
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(shortcutInfo.getAction())) {
            intent.setAction(shortcutInfo.getAction());
        }
        if (!TextUtils.isEmpty(shortcutInfo.getActionCategory())) {
            intent.addCategory(shortcutInfo.getActionCategory());
        }
        if (shortcutInfo.getTargetCls() != null) {
            intent.setClass(context, shortcutInfo.getTargetCls());
        }

        // 需要给intent增加一个可被快捷方式标识的数据
        if (!TextUtils.isEmpty(shortcutInfo.getShortcutId())) {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_SHORTCUT_ID_KEY, shortcutInfo.getShortcutId());
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Runs synchronously and blocks on each provider query; isShortcutExist calls it on the
     * executor. Being final, subclasses cannot change the provider order or the default handling.
     */
    public final void checkShortcutExistInBackground(boolean defValue, Context context, ShortcutInfo2 info,
                                                ResultCallback<Boolean> onResultCallback) {
        // Starts from defValue and can only switch to true. With defValue true the callback gets
        // true even if no provider has the shortcut; with defValue false it gets true only on a
        // hit. Example: the first provider misses and the second returns a bean, so the loop stops
        // after two queries and reports true.
        boolean result = defValue;
        for (String[] provider : LAUNCHER_PROVIDERS) {
            String authority = provider[0];
            boolean supportApi;
            //通过内容提供者查数据库
            supportApi = findShortcutInDb(context, authority, provider[1], info) != null;
            // 找到即存在，直接break；都未找到时使用默认值
            if (supportApi) {
                result = true;
                break;
            }
        }
        FastLogUtils.iF(TAG, "isShortcutExist:" + info.getName() + ",result:" + result
            + ",defValue:" + defValue);
        onResultCallback.onResult(result);
    }

    /**
     * 在桌面数据库中查询指定的快捷方式
     *
     * @param authority 桌面内容提供者的authority，主要是华为，荣耀
     * @param shortcutInfoRequest 查询快捷方式的Bean
     * @return 找到的快捷方式，未找到时为null
     */
    public ShortCutBean findShortcutInDb(@NonNull Context ctx, @NonNull String authority,
                                         @NonNull String queryUri, @NonNull ShortcutInfo2 shortcutInfoRequest) {
        // Stays null unless a row matches, so null covers an untrusted provider, an empty result,
        // no matching row and a caught exception alike.
        ShortCutBean result = null;
        // 对外部的authority的进行校验。
        if (!PackageInstallChecker.checkContentProviderTrusted(ctx.getApplicationContext(), authority)) {
            FastLogUtils.eF(TAG, "launcher provider is untrusted");
            return result;
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = ctx.getContentResolver();
            String selections = null;
            String[] selectArgs = null;
            // 桌面快捷方式的查询URI
            Uri uri = Uri.parse(queryUri);
            // 设置过滤条件，返回的数据列表
            if (!TextUtils.isEmpty(shortcutInfoRequest.getShortcutId())) {
                selections = "intent like ? ";
                selectArgs = new String[] {("%" + shortcutInfoRequest.getShortcutId() + "%")};
            }
            cursor = contentResolver.query(uri, new String[] {TITLE_COLUMN, INTENT_COLUMN}, selections, selectArgs,
                null);
            // No cursor or zero rows means this table has nothing to compare; the finally block
            // still runs on this early return.
            if (cursor == null || cursor.getCount() <= 0) {
                FastLogUtils.iF(TAG, "isShortCutInDb cursor == null or empty.");
                return result;
            }
            // 构建用于查询的快捷方式intent
            Intent shortcutIntentRequest = createShortcutIntent(ctx, shortcutInfoRequest);
            // 创建匹配规则
            String[] identityRequest = ShortcutUtils.buildIdentity(
                    shortcutIntentRequest, false, INTENT_SHORTCUT_ID_KEY);
            while (cursor.moveToNext()) {
                String intentStr = cursor.getString(cursor.getColumnIndex(INTENT_COLUMN));
                if (!TextUtils.isEmpty(intentStr)) {
                    // This parse is the copy handed to the caller: adding BROWSABLE and clearing
                    // the component and selector leaves the returned intent with no explicit
                    // target.
                    Intent launchIntent = Intent.parseUri(intentStr, 0);
                    // 规范化查询到的intent
                    launchIntent.addCategory("android.intent.category.BROWSABLE");
                    launchIntent.setComponent(null);
                    launchIntent.setSelector(null);
                    // 解析查询到的快捷方式intent
                    Intent shortcutIntentResult = Intent.parseUri(intentStr, 0);
                    String[] identityResult = ShortcutUtils.buildIdentity(shortcutIntentResult, true,
                        INTENT_SHORTCUT_ID_KEY);
                    // 是指定的快捷方式，则返回
                    if (Arrays.equals(identityRequest, identityResult)) {
                        String title = cursor.getString(cursor.getColumnIndex(TITLE_COLUMN));
                        // 构建result
                        result = new ShortCutBean();
                        result.setIntent(launchIntent);
                        result.setTitle(title);
                        return result;
                    }
                }
            }
        } catch (SecurityException ex1) {
            FastLogUtils.eF(TAG, "isShortCutInDb: SecurityException.");
        } catch (Exception ex2) {
            FastLogUtils.eF(TAG,  "isShortCutInDb: Exception.");
        } finally {
            // Runs on every exit, including the early returns, so the cursor is released whether
            // or not a row matched.
            IoUtils5.closeQuietly(cursor);
        }
        return result;
    }
}
