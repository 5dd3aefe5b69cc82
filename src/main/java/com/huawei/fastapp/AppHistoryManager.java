/*
 * Keeps the list of installed quick apps shown to the user and removes an app together with all of
 * its local data. Database and file work runs on a shared executor, and results reach registered
 * HistoryCallback objects only through MessageHandler on the main looper: MSG_UPDATE_LIST after
 * loadHistoryAsync and MSG_REMOVE_APP after recordAppLaunch. The callbacks list is shared across
 * threads and guarded by lock, and a callback that returns true from a hook is dropped after that
 * delivery. ensureHandler must run before any worker posts a message, and both entry points call
 * it before queuing their task. The icon loaders decode icons in the background and save the
 * processed icon back through addAppToHistory.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.exchange.DefaultExchange;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.ui.menuview.view.FloatMenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppHistoryManager {

    /**
     * What code for a refreshed, filtered app list; msg.obj carries the list, and a null obj is
     * delivered as an empty list.
     */
    public static final int MSG_UPDATE_LIST = 10;

    /**
     * What code for a finished removal; the package name and app id travel in the message Bundle
     * under the two keys below.
     */
    public static final int MSG_REMOVE_APP = 11;

    public static final String KEY_PACKAGE_NAME = "msg_bunlde_package_name";

    public static final String KEY_APP_ID = "msg_bunlde_app_id";

    public static final String logTag = "HistoryManager";

    /**
     * Created lazily by the synchronized getInstance; volatile so other threads see the assigned
     * object.
     */
    public static volatile AppHistoryManager instance;

    /**
     * Listeners for list and removal results; read and changed only while holding lock, and
     * registerCallback keeps each object in it at most once.
     */
    public List<HistoryCallback> callbacks = new ArrayList<>();

    public final Object lock = new Object();

    /**
     * Obtained lazily from the application context by whichever task needs it first, then shared
     * by all tasks.
     */
    public FastAppDBManager dbManager;

    /**
     * Created by ensureHandler on the main looper, so the messages it delivers are handled on the
     * main thread.
     */
    public MessageHandler handler;

    public static synchronized AppHistoryManager getInstance() {
        if (instance == null) {
            instance = new AppHistoryManager();
        }
        return instance;
    }

    // 删除应用历史记录及其相关数据
    public void recordAppLaunch(final Context context, final InstalledAppItem newAppItem,
        final HistoryCallback callBack) {
        // Removes one installed app. The callback is registered first so it hears the
        // MSG_REMOVE_APP posted at the end, and the handler exists before the worker needs it; the
        // clean-up itself runs on the shared executor, so this method returns at once.
        registerCallback(callBack);
        ensureHandler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (dbManager == null) {
                    dbManager = FastAppDBManager.getInstance(context.getApplicationContext());
                }
                String packageName = newAppItem.getPackageName();
                String appId = newAppItem.getAppId();

                // 清理应用相关缓存
                AppCacheCleaner.cleanAppCache(context, packageName);
                AppCacheCleaner.cleanAppResource(context, packageName);
                AppCacheCleaner.cleanAppFilesDir(context, packageName);
                AppCacheCleaner.cleanAppMassFiles(context, packageName);
                AppCacheCleaner.cleanAppDatabase(context, packageName);
                AppCacheCleaner.cleanAppCacheDir(context, packageName);
                AppCacheCleaner.cleanAppFilesRoot(context, packageName);
                AppCacheCleaner.cleanAppGameMassFiles(context, packageName);
                AppStorageHelper.clearStorage(context, packageName);
                AppStorageHelper.clearStorageRecords(context, packageName);
                AppCacheCleaner.cleanAppPref(context, packageName);
                // Drops push subscriptions for the package in the background, then its key-value
                // store data and its saved float menu position.
                PushTool.INSTANCE.unSubscribeInBackground(packageName);
                MmkvStore.clearPackageData(packageName);
                FloatMenuView.deletePositionRecord(context, packageName);

                // Clears WebView data kept for this package under the host package; on Android 9
                // and later each app also has its own WebView data directory suffix, e.g.
                // "webview_com.example.game", whose cookie and cache folders are deleted too.
                WebViewDataManager.clearWebViewData(FastAppManager.getPackageName(), packageName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String dataDirSuffix = "webview_" + packageName;
                    WebViewUtils.deleteCookieDirs(context, dataDirSuffix);
                    WebViewUtils.deleteCacheDir(context, dataDirSuffix);
                }

                DynamicPermission dynamicPermission = new DynamicPermission(context);
                dynamicPermission.clearPermissions(packageName);

                SubpackageManager subpackageManager = SubpackageManager.getInstance();
                subpackageManager.deleteSubpackages(context, packageName);

                // Removes the installed-app row, then writes a usage record marked deleted with
                // the current time, so the usage history notes the removal and when it happened.
                dbManager.removeInstalledApp(packageName);
                FusionSearchDataManager.deleteByPackageName(context, packageName);
                RpkInfo rpkInfo = new RpkInfo();
                rpkInfo.setPackageName(packageName);
                rpkInfo.setRpkName(newAppItem.getName());
                rpkInfo.setTime(System.currentTimeMillis());
                rpkInfo.setDeleted(true);
                RpkUsageRecord rpkUsageRecord = new RpkUsageRecord(rpkInfo);
                dbManager.updateRpkHistories(Collections.singletonList(rpkUsageRecord));
                // 删除图标
                ShortcutUtils.deleteInstalledAppShortcut(context, newAppItem);
                // 退出并回收RPK
                openApp(context, packageName);

                // Must stay after openApp above, because openApp reads the process name from this
                // record; deleting it first would leave openApp with no record and the process
                // would not be removed.
                dbManager.deleteProcessInfo(packageName);

                DefaultExchange defaultExchange = new DefaultExchange(context);
                defaultExchange.clearData(packageName);

                new PackageCleanTask(context, packageName).execute();

                // Notifies registered hooks of the removal, then clears the app's notifications,
                // message subscriptions and recent-task entry.
                HookRegistry.dispatchListeners(context, packageName);
                NotificationHelper.clearNotifications(context, packageName);
                MsgSubscribeStorageHelper.deleteSubscribeRecordByPkgName(context, packageName);

                RecentsHelper.removeRecent(context, packageName);

                // 删除"通知权限询问过"用户行为标志
                String key = "key_guide_notification_permission_no_ask_" + packageName;
                // The key includes the package name, so only this app's flag is removed from the
                // FastAppPrefs store.
                new PreferencesStore(context, "FastAppPrefs").remove(key);

                // processMessage reads both identifiers from the Bundle and passes them to each
                // callback's onAppRemoved.
                Message delMessage = Message.obtain();
                delMessage.what = MSG_REMOVE_APP;
                Bundle msgBundle = new Bundle();
                msgBundle.putString(KEY_PACKAGE_NAME, packageName);
                msgBundle.putString(KEY_APP_ID, appId);
                delMessage.setData(msgBundle);
                handler.sendMessage(delMessage);

                AppOperationReporter.getInstance()
                    .reportAppManageAsync(context, packageName, "deleteRecord");

                // 如果应用正在运行，直接退出快应用
                if (AppLifetimeManager.getInstance().isAppRunning(packageName)) {
                    // Only an app still running gets the destroy notice, as the final step after
                    // its data is gone.
                    AppLifetimeManager.getInstance().notifyAppDestroyed(context, packageName);
                }
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Registers the callback and queues a database read whose filtered result arrives as
     * MSG_UPDATE_LIST. Returns true only when the callback was newly added; a null or already
     * registered callback yields false, but the load is queued anyway and existing registrations
     * receive it.
     */
    public boolean loadHistoryAsync(final Context context, final HistoryCallback callBack) {
        // 去重
        boolean require = registerCallback(callBack);
        ensureHandler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (dbManager == null) {
                    dbManager = FastAppDBManager.getInstance(context.getApplicationContext());
                }
                // Reads every installed-app row on the worker thread; filterAndSendApps copies and
                // filters it before posting.
                List<InstalledAppItem> allDataBackUp = dbManager.queryAllApps();
                filterAndSendApps(allDataBackUp, context);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
        return require;
    }

    /**
     * Creates the main-looper handler once; it must be called before posting, since
     * filterAndSendApps and the removal task send through handler without a null check.
     */
    public final void ensureHandler() {
        if (handler == null) {
            handler = new MessageHandler(Looper.getMainLooper());
        }
    }

    /**
     * 异步保存应用处理后的图标
     *
     * @param activity activity
     * @param packageName packageName
     * @param iconProcess iconProcess
     */
    public final void addAppToHistory(final Activity activity, final String packageName,
        final String iconProcess) {
        // Builds a one-element list holding only the package name and processed icon string and
        // has the database store that icon on the shared executor; the item's other fields stay at
        // their defaults.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                InstalledAppItem appItem = new InstalledAppItem();
                List<InstalledAppItem> appItems = new ArrayList<InstalledAppItem>();
                appItems.add(appItem);
                appItem.setPackageName(packageName);
                appItem.setIconProcess(iconProcess);
                if (dbManager == null) {
                    dbManager = FastAppDBManager.getInstance(activity.getApplicationContext());
                }
                dbManager.updateIconProcess(appItems);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * 退出h5应用或rpk进程
     *
     * @param packageName packageName
     */
    public final void openApp(Context context, String packageName) {
        // h5退出
        if (ProcessUtils.isH5GeneratedPackage(packageName)) {
            // A package that ProcessUtils marks as H5-generated is asked to exit by sending its
            // name under "rpk_load_package" to the H5 process; any other package has its process
            // removed by the name stored in its process-info record.
            Intent requestIntent = new Intent();
            requestIntent.putExtra("rpk_load_package", packageName);
            MainToH5MessageSender.sendToH5Process(context, requestIntent, 12);
            // rpk退出
        } else {
            if (dbManager == null) {
                dbManager = FastAppDBManager.getInstance(context);
            }
            AppInfoRecord rpkRecord = dbManager.getProcessInfoByPackageName(packageName);
            // No record means no known process, so nothing is removed.
            if (rpkRecord != null) {
                ProcessUtils.removeRpkProcess(context, rpkRecord.getProcessName());
            }
        }
    }

    /**
     * Shows an app icon in an ImageView. An H5 app with neither icon string nor processed icon
     * gets the bundled default icon at once; any other item is loaded by AppIconLoadTask, and the
     * listener applies the result.
     */
    public void loadAppIcon(final Activity activity, final InstalledAppItem item,
        final ImageView imageView) {
        final String label = item.getPackageName();
        // Tags the view with the package name under its own id, so a late result can tell whether
        // the view, possibly rebound to another row, still shows this app.
        imageView.setTag(imageView.getId(), label);
        final String existIconCache = item.getIconProcess();
        String iconStringTmp = item.getIconString();
        String loadCachePath = item.getLoadCachePath();

        if (TextUtils.isEmpty(item.getIconString()) && TextUtils.isEmpty(item.getIconProcess())
            && item.getDetailType() == AppDetailInfo.OpenType.H5APP.getType()) {
            Bitmap bitmap = null;
            // Decoding can run out of memory; the error is swallowed and bitmap stays null.
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_h5_default);
            } catch (OutOfMemoryError e) {
                // ignore
            }
            String path = BitmapUtil2.encodeToBase64(activity, bitmap);
            Bitmap sceneIcon = BitmapUtil2.createAppIcon(activity, path, 102);
            item.setIcon(sceneIcon);
            // Nothing is drawn when the icon could not be built.
            if (sceneIcon != null) {
                RoundedBitmapDrawable roundedIconDrawable = new RoundedBitmapDrawable(activity,
                    sceneIcon);
                imageView.setImageDrawable(roundedIconDrawable);
            }
            return;
        }
        StringPairListener listener = new StringPairListener() {
            @Override
            public void onPair(String packgeName, String imageStr) {
                // The item takes the decoded bitmap whenever the package matches, even if the view
                // has since been rebound to another app.
                Bitmap bitmap = BitmapUtil2.decodeBase64(imageStr);
                if (packgeName != null && packgeName.equals(item.getPackageName())) {
                    item.setIcon(bitmap);
                }

                // The view changes only if its tag still equals the returned package and a bitmap
                // was decoded; e.g. a view retagged from app A to app B ignores A's late result.
                Object matchPackgeName = imageView.getTag(imageView.getId());
                if (matchPackgeName instanceof String
                    && ((String) matchPackgeName).equals(packgeName) && bitmap != null) {
                    RoundedBitmapDrawable roundedIconDrawable = new RoundedBitmapDrawable(activity,
                        bitmap);
                    imageView.setImageDrawable(roundedIconDrawable);
                    // 更新缓存
                    if (TextUtils.isEmpty(existIconCache)) {
                        // When the item had no processed icon, the shown bitmap is encoded, kept
                        // on the item and saved in the background, so later loads pass it to
                        // AppIconLoadTask as the third argument.
                        String path = BitmapUtil2.encodeToBase64(activity, bitmap);
                        item.setIconProcess(path);
                        // 保存处理后的图标
                        addAppToHistory(activity, packgeName,
                            path);
                    }
                }

            }
        };
        AppIconLoadTask task = new AppIconLoadTask(activity, label, listener);
        // Arguments are positional: icon string, cache path, then processed icon.
        task.execute(new String[] {iconStringTmp, loadCachePath, existIconCache});
    }

    /**
     * Same flow as loadAppIcon, but the target is a view holder matched by its label field instead
     * of a view tag, and for an H5 app without icons the default icon is only stored on the item,
     * not drawn.
     */
    public void loadProcessedAppIcon(final Activity activity, final InstalledAppItem item,
        final FastAppViewHolders.AppViewHolder viewHolder) {
        new StringBuilder().append("loadAppProcessedIcon : ")
            .append(item.getPackageName());

        final String label = item.getPackageName();
        final String existIconCache = item.getIconProcess();
        String iconStringTmp = item.getIconString();
        String loadCachePath = item.getLoadCachePath();
        // 没有图标的h5应用使用默认图标，否则由AppIconLoadTask去处理
        if (TextUtils.isEmpty(item.getIconString()) && TextUtils.isEmpty(item.getIconProcess())
            && item.getDetailType() == AppDetailInfo.OpenType.H5APP.getType()) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_h5_default);
            } catch (OutOfMemoryError e) {
                // ignore
            }
            String path = BitmapUtil2.encodeToBase64(activity, bitmap);
            Bitmap sceneIcon = BitmapUtil2.createAppIcon(activity, path, 102);
            item.setIcon(sceneIcon);
            return;
        }
        StringPairListener listener = new StringPairListener() {
            @Override
            public void onPair(String packageName, String imageStr) {
                Bitmap bitmap = BitmapUtil2.decodeBase64(imageStr);
                if (packageName != null && packageName.equals(item.getPackageName())) {
                    item.setIcon(bitmap);
                }

                // Without a holder only the item's icon is updated.
                if (viewHolder == null) {
                    return;
                }
                // 检查包名和传入的是否是一个
                String matchPackgeName = viewHolder.label;
                // Draws only when the holder's label still names the returned package and a bitmap
                // was decoded.
                if (matchPackgeName != null && matchPackgeName.equals(packageName) && bitmap != null) {
                    RoundedBitmapDrawable roundedIconDrawable = new RoundedBitmapDrawable(activity,
                        bitmap);
                    viewHolder.getIcon().setImageDrawable(roundedIconDrawable);
                    // 更新缓存
                    if (TextUtils.isEmpty(existIconCache)) {
                        String path = BitmapUtil2.encodeToBase64(activity, bitmap);
                        item.setIconProcess(path);
                        // 保存处理后的图标
                        addAppToHistory(activity, packageName,
                            path);
                    }
                }

            }
        };
        AppIconLoadTask task = new AppIconLoadTask(activity, label, listener);
        task.execute(new String[] {iconStringTmp, loadCachePath, existIconCache});
    }

    // 过滤应用列表
    @NonNull
    public static List<InstalledAppItem> filterValidApps(
        List<InstalledAppItem> allDataBackUp) {
        // Keeps, in order, items whose name is non-empty and contains neither "${" nor "{{$"; e.g.
        // "Weather" is kept while "${appName}" and an empty name are dropped. A null input gives
        // an empty list, never null.
        List<InstalledAppItem> shouldAddAppItems = new ArrayList<>();
        if (allDataBackUp != null) {
            for (InstalledAppItem item : allDataBackUp) {
                String appName = item.getName();
                if (!TextUtils.isEmpty(appName) && !appName.contains("${")
                    && !appName.contains("{{$")) {
                    shouldAddAppItems.add(item);
                }
            }
        }
        return shouldAddAppItems;
    }

    /**
     * Called by MessageHandler on its looper; each delivery to the callbacks happens while holding
     * lock.
     */
    public final void processMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_LIST:
                synchronized (lock) {
                    List<InstalledAppItem> data = null;
                    // An obj that is not a List makes this cast throw ClassCastException, which
                    // leaves data null, so callbacks still receive an empty list.
                    try {
                        if (msg.obj != null) {
                            data = (List<InstalledAppItem>) msg.obj;
                        }
                    } catch (ClassCastException e) {
                        // 处理类型转换异常
                    }

                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // Walks backwards so removing index i does not shift callbacks still to visit;
                    // a callback that returns true is dropped after this delivery.
                    for (int i = callbacks.size() - 1; i >= 0; i--) {
                        if (callbacks.get(i).onHistoryLoaded(data)) {
                            callbacks.remove(i);
                        }
                    }
                }
                break;
            case MSG_REMOVE_APP:
                String packageName = msg.getData().getString(KEY_PACKAGE_NAME);
                String appId = msg.getData().getString(KEY_APP_ID);
                synchronized (lock) {
                    // Same backward walk; returning true from onAppRemoved unregisters the
                    // callback.
                    int callBackSize = callbacks.size();
                    for (int i = callBackSize - 1; i >= 0; i--) {
                        if (callbacks.get(i).onAppRemoved(packageName, appId)) {
                            callbacks.remove(i);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the list so removals leave the caller's list untouched, drops items whose icon string
     * or name is a template expression, packages on the no-record list and PWA packages, then
     * posts the rest. A null input is posted as null and reaches callbacks as an empty list.
     */
    public final void filterAndSendApps(List<InstalledAppItem> allDataBackUp, Context context) {
        List<InstalledAppItem> copyPreDB = null;
        if (allDataBackUp != null) {
            copyPreDB = new ArrayList<>(allDataBackUp);
        }
        // 过滤模板表达式、不记录名单中的应用及PWA应用
        if (copyPreDB != null) {
            // Fetched once for the whole loop rather than once per item.
            List<String> noRecordList = WhitelistUtils.getNoRecordRpkList(context);
            for (Iterator<InstalledAppItem> itr = copyPreDB.iterator(); itr.hasNext(); ) {
                InstalledAppItem item = itr.next();
                // 图标和名字是模板表达式的不显示
                boolean empty = ExpressionUtils.isExpression(item.getIconString())
                                       || ExpressionUtils.isExpression(item.getName());
                if (empty || WhitelistUtils.isNoRecordRpk(item.getPackageName(), noRecordList)
                        || ProcessUtils.isPwaPackage(item.getPackageName())) {
                    // Removal goes through the iterator, which avoids
                    // ConcurrentModificationException while looping over the list.
                    itr.remove();
                }
            }
        }
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_LIST;
        msg.obj = copyPreDB;
        // Requires ensureHandler to have run.
        handler.sendMessage(msg);
    }

    /**
     * Returns true only when a non-null callback not already present, by equals via contains, was
     * added.
     */
    public final boolean registerCallback(HistoryCallback callback) {
        synchronized (lock) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
                return true;
            }
            return false;
        }
    }

    /**
     * A callback that is not registered, or null, is ignored.
     */
    public void unregisterCallback(HistoryCallback callback) {
        synchronized (lock) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Applies the same filters as filterAndSendApps plus RpkUtils.isValidAppName, building a new
     * list instead of changing a copy; it returns an empty list early when CollectionUtils reports
     * the input empty.
     */
    public List<InstalledAppItem> getUninstallableApps(Context context,
        List<InstalledAppItem> originData) {
        List<InstalledAppItem> itemList = new ArrayList<>();
        if (CollectionUtils.isEmpty(originData)) {
            return itemList;
        }
        List<String> noRecordList = WhitelistUtils.getNoRecordRpkList(context);
        for (InstalledAppItem item : originData) {
            // 图标或名称是模板表达式的不显示
            if (ExpressionUtils.isExpression(item.getIconString()) ||
                    ExpressionUtils.isExpression(item.getName())) {
                continue;
            }
            if (WhitelistUtils.isNoRecordRpk(item.getPackageName(), noRecordList) ||
                    ProcessUtils.isPwaPackage(item.getPackageName())) {
                continue;
            }
            if (!RpkUtils.isValidAppName(item.getName())) {
                continue;
            }
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Inner class so each message reaches the enclosing manager's processMessage; the looper
     * passed in decides which thread runs the callbacks.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMessage(msg);
        }
    }
}
