/*
 * Loads a game's cover image for display: handleCoverUrl queues the work on one background thread,
 * which checks the cover config switch and blacklist, shows any cached cover file at once, then
 * asks the server for the cover URL. It downloads the image again when the URL changed or the file
 * is gone, and records the URL with a timestamp. Every request shares one AtomicBoolean so its
 * listener is called at most once, and every listener call is posted to the main thread. The
 * cached file and the stored URL are removed together when the server successfully reports no
 * cover, or when the repository returns obsolete entries.
 */
package com.huawei.quickgame.module.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CoverCallback;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESQueryRpkInfoRequest;
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoEntity;
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoRepository;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameCoverManager {
    private static final String TAG = "GameCoverManager";
    /**
     * Shared by all requests; it holds the stored cover URL per package, which requestNetworkCover
     * compares with the server URL to decide whether to download.
     */
    private static final CoverInfoRepository COVER_INFO_REPOSITORY = new CoverInfoRepository();

    // 单线程池，确保后台任务严格按顺序执行，避免乱序
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Every listener call is posted through this handler, so callers get results on the UI thread
     * whichever thread the network or config callback ran on.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile GameCoverManager sInstance;

    private GameCoverManager() {
    }

    public static GameCoverManager getInstance() {
        if (sInstance == null) {
            synchronized (GameCoverManager.class) {
                if (sInstance == null) {
                    sInstance = new GameCoverManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Decodes the cached cover file for the package into a Drawable, or returns null when the file
     * cannot be decoded or decoding fails.
     */
    private static Drawable getLocalCoverDrawable(Context context, String gamePkg) {
        Drawable coverDrawable = null;
        try {
            String path = CoverImageCacheUtil.getCoverRealPath(context, gamePkg);
            File file = new File(path);

            // The canonical path is resolved before decoding; if it cannot be resolved, decoding
            // is given null and no bitmap results.
            Bitmap image = BitmapFactory.decodeFile(FileUtils2.getCanonicalPathOrNull(file));

            if (image != null) {
                coverDrawable = new BitmapDrawable(context.getResources(), image);
                FastLogUtils.iF(TAG, "getLocalCoverDrawable show cover, pkgName: " + gamePkg);
                return coverDrawable;
            }

        } catch (OutOfMemoryError | Exception e) {
            FastLogUtils.eF(TAG, "getLocalCoverDrawable decodeFile file error: " + e.getMessage());
        }
        FastLogUtils.iF(TAG, "getLocalCoverDrawable fail.");
        return null;
    }

    /**
     * Runs on the executor thread: config check first, then the local cover, then the network
     * refresh, all in that order.
     */
    private void handleCoverInternal(Context context, String gamePkg, CoverCallback listener) {
        // One flag per request, shared by the local and network steps, so that a local success
        // followed by a network failure does not reach the listener as a second result.
        final AtomicBoolean hasCalledBack = new AtomicBoolean(false);

        checkCoverConfig(context, gamePkg, new ClientPropertyDbManager.ClientPropertyDBCallback() {
            @Override
            public void onSuccess(String propertyValue) {
                // 使用 TextUtils.equals 防止空指针风险
                if (!TextUtils.equals("1", propertyValue)) {
                    // checkCoverConfig only ever passes "1" to onSuccess, so this branch guards
                    // any other value.
                    postFailOnce(hasCalledBack, listener, -1, "config switch is not open");
                    return;
                }

                // The cached image is shown before the network call so the user does not wait on
                // it; the network step still runs to refresh the cache for later calls.
                boolean hasLocalCover = tryLoadLocalCover(context, gamePkg, listener, hasCalledBack);

                requestNetworkCover(context, gamePkg, listener, hasCalledBack, hasLocalCover);
            }

            @Override
            public void onFail(String msg, int code) {
                postFailOnce(hasCalledBack, listener, code, msg);
            }
        });
    }

    /**
     * Maps the server JSON to a result where errorCode 0 means a valid answer; fastjson's
     * getIntValue gives 0 for a missing key, so a response without rtnCode counts as success.
     * Example: {"rtnCode":0,"data":[{"coverUrl":"  "}]} gives errorCode 0 and coverUrl null, which
     * requestNetworkCover treats as the server stating there is no cover.
     */
    private NetworkCoverResult parseNetworkCoverResult(String jsonResponse) {
        NetworkCoverResult result = new NetworkCoverResult();
        // These defaults are what remains if an exception escapes below, so any parse failure
        // reports -1.
        result.errorCode = -1;
        result.errorMsg = "parse_error";
        try {
            JSONObject resObj = JSON.parseObject(jsonResponse);
            if (resObj == null) {
                result.errorMsg = "empty_json";
                return result;
            }
            int rtnCode = resObj.getIntValue("rtnCode");
            if (rtnCode != 0) {
                result.errorCode = rtnCode;
                result.errorMsg = resObj.getString("msg");
                return result;
            }

            JSONArray dataList = resObj.getJSONArray("data");
            if (dataList == null || dataList.isEmpty()) {
                result.errorCode = -2;
                result.errorMsg = "empty_data";
                return result;
            }

            // Only the first element of data is used; any further items are ignored.
            JSONObject firstData = dataList.getJSONObject(0);
            if (firstData == null) {
                result.errorCode = -3;
                result.errorMsg = "empty_item";
                return result;
            }

            String url = firstData.getString("coverUrl");
            // 仅含空白字符的url视为无封面
            if (url == null || url.trim().isEmpty()) {
                result.coverUrl = null;
            } else {
                // 去除可能存在的前后空格
                result.coverUrl = url.trim();
            }
            result.errorCode = 0;
            result.errorMsg = null;
        } catch (Exception e) {
            result.errorMsg = "exception:" + e.getClass().getSimpleName();
            FastLogUtils.eF(TAG, "parseNetworkCoverResult parse failed" + e.getMessage());
        }
        return result;
    }

    /**
     * compareAndSet lets exactly one of the competing success/failure posts through; later calls
     * are dropped without a log.
     */
    private void postFailOnce(AtomicBoolean hasCalledBack, CoverCallback listener, int code, String msg) {
        // compareAndSet 是线程安全的原子操作，防止回调被执行两次
        if (hasCalledBack.compareAndSet(false, true)) {
            MAIN_HANDLER.post(() -> listener.onFailed(code, msg));
        }
    }

    private void postSuccessOnce(AtomicBoolean hasCalledBack, CoverCallback listener, Drawable drawable) {
        // compareAndSet 是线程安全的原子操作，防止回调被执行两次
        if (hasCalledBack.compareAndSet(false, true)) {
            MAIN_HANDLER.post(() -> listener.onSuccess(drawable));
        }
    }

    /**
     * Decides whether to report failure, delete the cache, or download, then records the URL.
     * Example: no local record, server gives URL "u", so it downloads; the same "u" with the file
     * present skips the download.
     */
    private void requestNetworkCover(Context context, String gamePkg, CoverCallback listener, AtomicBoolean hasCalledBack, boolean hasLocalCover) {
        NetworkCoverResult networkResult = requestNetworkCoverSync(context, gamePkg);
        // 判断网络下发的url是否存在，如果服务端明确返回无封面，清理本地文件和缓存信息
        if (TextUtils.isEmpty(networkResult.coverUrl)) {
            FastLogUtils.iF(TAG, "requestNetworkCover coverUrl is empty");
            // 网络没有，但本地有的话，依然展示本地的，不报错，只有在没有本地兜底的情况下才报错误
            if (!hasLocalCover) {
                postFailOnce(hasCalledBack, listener, -1, "coverUrl is empty");
            }
            // Timeout and interrupted results carry -1, so only a parsed server answer with no
            // cover clears the local file and record; a failed request keeps the cache.
            if (networkResult.errorCode == 0) {
                deleteGameCoverFileAndData(context, gamePkg);
            }
            return;
        }

        String localCoverUrl = getLocalCoverUrl(context, gamePkg);

        boolean isFileExists = CoverImageCacheUtil.isCoverImageExists(context, gamePkg);

        // 下载条件：URL发生变化（包括本地无记录转为有URL），或者文件丢失。
        if (!TextUtils.equals(networkResult.coverUrl, localCoverUrl) || !isFileExists) {
            FastLogUtils.iF(TAG, "requestNetworkCover need download, netCoverUrl: "
                + networkResult.coverUrl + " localCoverUrl: " + localCoverUrl + " isFileExists: " + isFileExists);

            CoverImageCacheUtil.downLoadCoverImage(context, gamePkg, networkResult.coverUrl);
        }

        // 只有在「没有展示过本地封面」的情况下，才再次尝试读取本地文件来兜底
        if (!hasLocalCover) {
            Drawable checkDrawable = getLocalCoverDrawable(context, gamePkg);
            if (checkDrawable != null) {
                FastLogUtils.iF(TAG, "requestNetworkCover return show success");
                postSuccessOnce(hasCalledBack, listener, checkDrawable);
            } else {
                postFailOnce(hasCalledBack, listener, -1, "load cover failed");
                FastLogUtils.iF(TAG, "requestNetworkCover return show failed.");
            }
        }

        // Reached only for a non-empty server URL, so the next request compares against this URL.
        COVER_INFO_REPOSITORY.insertOrUpdateCoverInfoEntity(context, gamePkg,
                networkResult.coverUrl, System.currentTimeMillis());
        // Obsolete entries of other games are pruned on each request that got a cover URL.
        checkAndDeleteObsoleteCoverInfo(context);
    }

    /**
     * Turns the async request into a blocking call on the executor thread, waiting at most 5
     * seconds. The latch's countDown/await pair makes the callback's writes to result visible
     * after await returns. A late callback after a timeout writes into result, which is no longer
     * returned, because the timeout branch builds a new object.
     */
    private NetworkCoverResult requestNetworkCoverSync(Context context, String gamePkg) {
        final CountDownLatch latch = new CountDownLatch(1);
        final NetworkCoverResult result = new NetworkCoverResult();

        new GESQueryRpkInfoRequest(context).request(gamePkg, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The parse is wrapped so that the latch is still counted down in finally even if
                // parsing throws; otherwise the caller would always wait the full timeout.
                try {
                    final NetworkCoverResult parseResult = parseNetworkCoverResult(response);
                    result.coverUrl = parseResult.coverUrl;
                    result.errorCode = parseResult.errorCode;
                    result.errorMsg = parseResult.errorMsg;
                } catch (Exception e) {
                    result.errorCode = -1;
                    result.errorMsg = e.getMessage();
                } finally {
                    FastLogUtils.iF(TAG, "requestNetworkCoverSync onSuccess, parseResult code: " + result.errorCode);
                    latch.countDown();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                FastLogUtils.iF(TAG, "requestNetworkCoverSync onFail code: " + code + " reason: " + errorMsg);
                result.errorCode = code;
                result.errorMsg = errorMsg;
                latch.countDown();
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable e) {
                FastLogUtils.iF(TAG, "requestNetworkCoverSync onHttpError code: " + code
                    + " e: " + ((e == null) ? "null" : e.getMessage()));
                result.errorCode = code;
                result.errorMsg = e != null ? e.getMessage() : "http error";
                latch.countDown();
            }
        });
        try {
            // 超时不能被当作服务端明确返回无封面
            if (!latch.await(5, TimeUnit.SECONDS)) {
                NetworkCoverResult timeoutResult = new NetworkCoverResult();
                timeoutResult.errorCode = -1;
                timeoutResult.errorMsg = "timeout";
                return timeoutResult;
            }
        } catch (InterruptedException e) {
            NetworkCoverResult interruptedResult = new NetworkCoverResult();
            interruptedResult.errorCode = -1;
            interruptedResult.errorMsg = "interrupted";
            return interruptedResult;
        }
        return result;
    }

    /**
     * Posts the cached cover if it decodes and returns true, which tells requestNetworkCover not
     * to post a second result or a failure.
     */
    private boolean tryLoadLocalCover(Context context, String gamePkg, CoverCallback listener, AtomicBoolean hasCalledBack) {
        try {
            Drawable localCover = getLocalCoverDrawable(context, gamePkg);
            if (localCover != null) {
                postSuccessOnce(hasCalledBack, listener, localCover);
                return true;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "tryLoadLocalCover exception: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * Which entries count as obsolete is decided by the repository query; each one returned has
     * both its file and its record removed. Errors are logged and not passed on.
     */
    public void checkAndDeleteObsoleteCoverInfo(Context context) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context: null");
            return;
        }

        try {
            List<CoverInfoEntity> coverInfoEntities = COVER_INFO_REPOSITORY.queryObsoleteCoverInfo(context);
            if (coverInfoEntities == null || coverInfoEntities.isEmpty()) {
                FastLogUtils.iF(TAG, "checkAndDeleteEarlyCoverInfo, No Obsolete Cover.");
                return;
            }

            for (CoverInfoEntity coverInfoEntity : coverInfoEntities) {
                deleteGameCoverFileAndData(context, coverInfoEntity.getPackageName());
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "checkAndDeleteEarlyCoverInfo exception, e: " + e.getMessage());
        }
    }

    /**
     * Reads the "game.mge.cover.config" property and reports "1" unless the switch is 0 or the
     * package is blacklisted. Example: {"blackList":"a,b"} with package "b" fails with "pkg in
     * blacklist". An empty value, a failed query, or any caught parse error all fall back to on.
     */
    public void checkCoverConfig(Context context, String gamePkg, ClientPropertyDbManager.ClientPropertyDBCallback callback) {
        ClientPropertyDbManager.getPropertyByKey(context, "game.mge.cover.config", new ClientPropertyDbManager.ClientPropertyDBCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 情况1: 开关配置为空 -> 默认开启
                    if (TextUtils.isEmpty(result)) {
                        FastLogUtils.wF(TAG, "handleCoverConfig result is empty, default ON.");
                        callback.onSuccess("1");
                        return;
                    }

                    JSONObject resJson = JSON.parseObject(result);

                    // 情况2: 明确配置了 switch 为 0 -> 关闭
                    if (resJson != null && resJson.containsKey("switch")) {
                        int switchVal = resJson.getIntValue("switch");
                        if (switchVal == 0) {
                            FastLogUtils.iF(TAG, "handleCoverConfig global switch is explicitly closed");
                            callback.onFail("cover switch close", -1);
                            return;
                        }
                    }

                    // 情况3: 配了黑名单 -> 检查是否命中
                    if (resJson != null) {
                        String blackListStr = resJson.getString("blackList");
                        if (!TextUtils.isEmpty(blackListStr)) {
                            // Items are compared exactly without trimming, so in "a, b" the item "
                            // b" does not match package "b".
                            String[] blackList = blackListStr.split(",");
                            for (String blackItem : blackList) {
                                if (blackItem.equals(gamePkg)) {
                                    FastLogUtils.iF(TAG, "handleCoverConfig pkg in blacklist: " + gamePkg);
                                    callback.onFail("pkg in blacklist", -1);
                                    return;
                                }
                            }
                        }
                    }

                    FastLogUtils.iF(TAG, "handleCoverConfig cover is allow: " + gamePkg);
                    // 既没关开关，也没中黑名单 -> 开启
                    callback.onSuccess("1");
                } catch (JSONException | NullPointerException | NumberFormatException e) {
                    // 兜底：JSON解析报错、数字转换异常等情况默认开启
                    FastLogUtils.eF(TAG, "handleCoverConfig Parse error, fallback to default ON: " + e.getMessage());
                    callback.onSuccess("1");
                }
            }

            @Override
            public void onFail(String msg, int code) {
                FastLogUtils.wF(TAG, "handleCoverConfig Query failed, using default ON. msg: " + msg);
                // 开关配置查询失败 -> 默认开启
                callback.onSuccess("1");
            }
        });
    }

    /**
     * Removes the cached image file and then the stored URL record for one package; it does
     * nothing for a null context or empty package.
     */
    public void deleteGameCoverFileAndData(Context context, String gamePkg) {
        if (context == null || TextUtils.isEmpty(gamePkg)) {
            FastLogUtils.wF(TAG, "deleteGameCoverFileAndData: param null");
            return;
        }
        CoverImageCacheUtil.deleteCoverFilePath(context, gamePkg);
        COVER_INFO_REPOSITORY.deleteCoverInfo(context, gamePkg);
    }

    /**
     * Returns the stored URL, or null for bad input; the repository query decides what comes back
     * when no record exists.
     */
    public String getLocalCoverUrl(Context context, String gamePackage) {
        if (context == null || TextUtils.isEmpty(gamePackage)) {
            FastLogUtils.wF(TAG, "gamePackage: null");
            return null;
        }

        String coverUrl = COVER_INFO_REPOSITORY.queryCoverUrl(context, gamePackage);
        return coverUrl;
    }

    /**
     * Public entry point; with a null context, empty package or null listener it returns without
     * calling the listener. The application context is passed on so the background task holds no
     * Activity. Requests run one at a time, each possibly blocking up to 5 seconds on the network.
     */
    public void handleCoverUrl(Context context, String gamePkg, CoverCallback listener) {
        FastLogUtils.iF(TAG, "start handleCoverUrl, " + gamePkg);

        if (context == null || TextUtils.isEmpty(gamePkg) || listener == null) {
            FastLogUtils.wF(TAG, "handleCoverUrl fail, param is empty.");
            return;
        }

        Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> handleCoverInternal(appContext, gamePkg, listener));
    }


    /**
     * 内部类，用于解析网络请求封面接口的返回结果
     */
    public static class NetworkCoverResult {
        /**
         * Null when the server gives no usable URL or the request failed; errorCode tells these
         * cases apart.
         */
        String coverUrl;
        int errorCode;
        String errorMsg;
    }

}
