/*
 * Background IntentService that corrects the stored "manager shortcut created" flag and then runs
 * the scheduled batch update of installed quick apps. The work runs only when the user agreement
 * is accepted, a service country is set and the network is available. Intents are handled one at a
 * time on the service's worker thread. After the update, the intent's download flag decides which
 * update timestamp is recorded.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.management.ShortcutHelper;
import com.huawei.fastapp.distribute.rpkload.update.CrontabUpdateTask;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 后台任务：校正管理快捷方式记录并执行定时更新
 */
public class InstalledAppCacheManagerTask extends IntentService {
    public static final String TAG = "InstalledAppCacheManage";
    /**
     * Boolean intent extra. When true, the batch update downloads, and updateTime is recorded
     * instead of updateStartTime.
     */
    public static final String EXTRA_IS_DOWNLOAD = "isDownload";
    /**
     * Application context, set in onCreate. onHandleIntent runs after onCreate, so it is non-null
     * there.
     */
    public Context appContext;

    public InstalledAppCacheManagerTask() {
        super("InstalledAppCacheManagerTask");
    }

    /**
     * 本地记录已创建管理快捷方式但实际不存在时，重置该记录
     *
     */
    public final void ensureManagerShortcut(Context context) {
        // The stored flag is reset only when it claims a shortcut exists and ShortcutHelper finds
        // none. A reset is also reported to BI as failed.
        boolean isChecked = SettingsStore.getInstance(context)
                .getBoolean("create_manager_shoutcut_sucess", false);
        ShortcutHelper shortcutHelper = new ShortcutHelper();
        if (isChecked && !shortcutHelper.isShortcutExist(context)) {
            // 本地存储的快捷方式标示与实际不符
            BiReporter.getInstance().reportManagerShortcut(context, false, "");
            SettingsStore.getInstance(context).putBoolean2("create_manager_shoutcut_sucess", false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A null intent is treated as a non-download run.
        boolean isDownload = intent != null && intent.getBooleanExtra(EXTRA_IS_DOWNLOAD, false);
        FastLogUtils.iF(TAG, "onHandleIntent start, download flag:" + isDownload);
        // Updates are skipped entirely until the agreement is accepted and a service country is
        // known.
        if (AgreementUtils.isProtocolNotAgreed(appContext) || TextUtils.isEmpty(AgreementUtils.getServiceCountry(appContext))) {
            // 条件不满足时不执行更新
            return;
        }
        if (!NetworkSettingsUtil.isNetworkAvailable(appContext)){
            return;
        }
        // The shortcut flag is corrected before the update runs, in the same pass.
        ensureManagerShortcut(appContext);
        CrontabUpdateTask rpkUpdate = new CrontabUpdateTask(appContext);
        rpkUpdate.startBatchUpdate(isDownload);
        // For example, isDownload=true records CrontabUpdateTask.updateTime(), and false records
        // updateStartTime().
        if (isDownload) {
            CrontabUpdateTask.updateTime();
        } else {
            CrontabUpdateTask.updateStartTime();
        }
    }
}
