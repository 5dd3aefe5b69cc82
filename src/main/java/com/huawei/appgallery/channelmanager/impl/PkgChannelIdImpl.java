/*
 * Stores a channel ID per package name both in a SharedPrefs file and in a database table through
 * PkgChannelDao, and is registered as the singleton IPkgChannel. Saves and deletes write to both
 * stores. getPkgChannelId reads preferences only, while getPkgChannelIdFromDb tries the database
 * first and then falls back to preferences. When the database is created, every string value in
 * preferences is copied into it on a background task. The static savePkgChannelId takes the ID
 * from a download task and routes it through the registered instance.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.IPkgChannel;
import com.huawei.appgallery.channelmanager.impl.storage.PkgChannelDao;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.datastorage.database.impl.DBHandler;
import com.huawei.appgallery.datastorage.database.impl.DbLifeCallBack;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.SharedPrefs;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hmf.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IPkgChannel.class)
@Singleton
public class PkgChannelIdImpl implements IPkgChannel {

    private static final String TAG = "PkgChannelIdImpl";

    private static final String SP_NAME = "pkg_channel_id";

    private static final String KEY_PARAM_RESULT = "result";

    private static final String KEY_PARAM_CHANNEL_PKG_ID = "channelPkgId";

    private final SharedPrefs sp = new SharedPrefs(SP_NAME);

    public PkgChannelIdImpl() {
        // Builds a DAO at construction; the callback it carries is what copies preference data
        // when the database is created.
        getPkgChannelDao();
    }

    private static String getPkgChannelIdFromDetailId(String detailId){
        // Reads channelPkgInfo from the detail ID, parses it as JSON and returns channelPkgId. A
        // missing value, unparsable JSON or an absent key all give an empty string, since
        // optString defaults to "".
        String channelInfoJson = ChannelUtil.getParameter(detailId, "channelPkgInfo", true);
        if (!TextUtils.isEmpty(channelInfoJson)) {
            try {
                JSONObject channelJson = new JSONObject(channelInfoJson);
                return channelJson.optString(KEY_PARAM_CHANNEL_PKG_ID);
            } catch (JSONException e) {
                ChannelManagerLog.LOG.e(TAG, "getPkgChannelIdFromDetailId JSONException channelInfoJson");
                return "";
            }
        }
        return "";
    }

    @Override
    public void deletePkgChannelId(String pkgName) {
        if (pkgName == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid");
            return;
        }
        if (sp.contains(pkgName)) {
            ChannelManagerLog.LOG.i(TAG, " deletePkgChannelId: " + pkgName);
            sp.remove(pkgName);
        }
        // The database row is deleted even when preferences held no entry.
        getPkgChannelDao().deletePkgChannelId(pkgName);
    }

    public final PkgChannelDao getPkgChannelDao() {
        // Each call creates a new PkgChannelDao with its own callback; no DAO is cached here.
        return new PkgChannelDao(new DbLifeCallBack() {
            @Override
            public void onDbCreate(DBHandler dbHandler) {
                Tasks.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        Map<String, ?> data = sp.getAll();
                        if (!ListUtils2.isMapEmpty(data)) {
                            ChannelManagerLog.LOG.i(TAG, "PkgChannelDao Sync data from sp to db");
                            for (Map.Entry<String, ?> entry : data.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // Non-string preference values are skipped and never reach the
                                // database.
                                if (value instanceof String) {
                                    dbHandler.insert(new PkgChannelDao.PkgChannel(key, (String) value));
                                }
                            }
                        }
                        return null;
                    }
                });
            }
        });
    }

    @Override
    public String getPkgChannelId(String pkgName) {
        if (pkgName == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid");
            return null;
        }
        return sp.getString(pkgName, null);
    }

    @Override
    public String getPkgChannelIdFromDb(String pkgName) {
        String pkgChannelId = getPkgChannelDao().getPkgChannelId(pkgName);
        if (!TextUtils.isEmpty(pkgChannelId)) {
            ChannelManagerLog.LOG.d(TAG, "PkgChannelIdFromDb:" + pkgChannelId);
            return pkgChannelId;
        }

        // A null or empty database value falls back to preferences, which may itself return null.
        return getPkgChannelId(pkgName);
    }

    @Override
    public void savePkgChannelId(String pkgName, String pkgChannelId) {
        // Null in either argument writes nothing to either store.
        if (pkgName == null || pkgChannelId == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid.");
            return;
        }
        ChannelManagerLog.LOG.i(TAG, " savePkgChannelId: " + pkgName);
        // Preferences are written before the database.
        sp.putString(pkgName, pkgChannelId);
        getPkgChannelDao().savePkgChannelId(pkgName, pkgChannelId);
    }

    /**
     * 从下载任务的扩展参数或详情ID中读取渠道号并保存
     */
    public static void savePkgChannelId(@NonNull SessionDownloadTask task) {
        String pkgChannelId = task.getExtendParamByKey("pkgChannelId");
        if (TextUtils.isEmpty(pkgChannelId)) {
            // The extended parameter wins; the detail ID is parsed only when that parameter is
            // empty.
            pkgChannelId = getPkgChannelIdFromDetailId(task.getDetailID());
        }
        if (TextUtils.isEmpty(pkgChannelId)) {
            return;
        }
        // Goes through the HMF-registered IPkgChannel rather than a local instance, so both stores
        // are written.
        HmfUtils.create("ChannelManager", IPkgChannel.class).savePkgChannelId(task.getPackageName(), pkgChannelId);
    }
}
