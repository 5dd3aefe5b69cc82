/*
 * Runs a background service that loads scene plugins, asks them for recommendations and renders a
 * matching card with no view shown, passing the card's successful result to the shared scene
 * message queue. onCreate requests the server plugin list and keeps only entries also known
 * locally, then builds a PluginHost; once loading succeeds it sends start_service, counts the
 * replies, and sends open_recommend if any start succeeded. The recommend reply is matched to
 * scenes, and the first scene is resolved step by step (app name, card info, cached or downloaded
 * card file) and rendered on an executor thread. Start commands pause or resume the plugins and
 * switch whether queued messages are sent. An HTTP error schedules a fresh list request.
 */
package com.huawei.fastapp.app.management.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.bean.CardInfo;
import com.huawei.fastapp.app.management.bean.CardQuery;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.CardModel;
import com.huawei.fastapp.app.management.model.DpNameModel;
import com.huawei.fastapp.app.management.server.PluginListRequest;
import com.huawei.fastapp.app.plugin.PluginHandle;
import com.huawei.fastapp.app.plugin.PluginHost;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginLoader;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.core.AppInfo;
import com.huawei.fastapp.core.FastCoreConfig;
import com.huawei.fastapp.CardDownloadRequest;
import com.huawei.fastapp.CardDownloader;
import com.huawei.fastapp.CardFileUtils;
import com.huawei.fastapp.CardLoadListener;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听场景的核心服务
 */
public class BackgroundDiscoverService extends Service {
    /**
     * 背景发现服务的服务名称
     */
    public static final String SERVICE_NAME = "com.huawei.fastapp.app.management.service.BackgroundDiscoverService";

    /**
     * 恢复命令
     */
    public static final String COMMAND_RESUME = "resume";

    /**
     * 暂停命令
     */
    public static final String COMMAND_PAUSE = "pause";

    /**
     * 销毁命令
     */
    public static final String COMMAND_DESTROY = "destroy";

    private static final String LOG_TAG = "BackgroundDiscoverService";

    /**
     * Minimum gap in milliseconds between two accepted scene messages; a message arriving sooner
     * after the last accepted one is dropped.
     */
    private static final long MESSAGE_STEP_TIME = 500L;

    /**
     * Last state passed to setState; only httpError leads to a retry.
     */
    private ServiceState mState;

    /**
     * Filtered plugin list the host is built from; the same list object is cleared and refilled on
     * each list result.
     */
    private List<PluginInfo> mPluginInfoList;

    /**
     * Unfiltered list from the last successful server response, used to look up the plugin key
     * when matching scenes; stays null until the first success.
     */
    private List<PluginInfo> mServerPluginList;

    /**
     * Null before the first start, when the filtered list is empty, and after release.
     */
    private PluginHost mPluginHost;

    /**
     * Created in init before the first list request, so recommend replies can always use it.
     */
    private PluginLoader mSceneMatcher;

    /**
     * Number of start_service replies still awaited; onStateServiceReply decrements it and acts
     * once it drops to zero or below.
     */
    private int mStartServiceCount;

    /**
     * At most one render instance exists; it is only created and replaced inside the synchronized
     * renderCard and releaseRenderInstance, both locking this service.
     */
    private FastSDKInstanceWrapper mFastSDKInstance;

    /**
     * Set when any one start reply reports success, reset before each start_service round.
     */
    private boolean mStartSuccess = false;

    /**
     * true：代表当前服务是活跃的； false：代表当前服务是休克的
     */

    private boolean mActive = false;

    /**
     * Volatile because it is read on the executor thread in renderCard and on the retry handler's
     * thread.
     */
    private volatile boolean mDestroyed = false;

    private volatile Handler mRetryHandler;

    /**
     * Time of the last accepted scene message; zero means none has been accepted yet, so the first
     * message is never throttled.
     */
    private long mLastSceneMessageTime = 0;

    /**
     * Joins the two parts with an underscore, e.g. "pkg" and "abc" give "pkg_abc"; used to name
     * card files by package and MD5, so a card with a new MD5 gets a new file name.
     */
    private String makeKey(String appId, String plugin) {
        return appId + "_" + plugin;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(LOG_TAG, "on bind");
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug(LOG_TAG, "on create");
        // init must run before the request, because plugin replies use the matcher it creates.
        init();
        requestPluginList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(LOG_TAG, "on destroy");
        // Cleared first so no queued scene message is sent while the service tears down.
        mActive = false;
        mDestroyed = true;
        // Copies the volatile field once so the null check and the removal use the same handler.
        Handler retryHandler = mRetryHandler;
        if (retryHandler != null) {
            // Drops a pending retry; the retry runnable also checks mDestroyed in case it is
            // already running.
            retryHandler.removeCallbacksAndMessages(null);
        }
        // Passing onDestroy through setState also calls scheduleRetry, which posts nothing for
        // this state.
        setState(ServiceState.onDestroy);
        // The plugin host is released before the render instance; both releases do nothing if
        // already null.
        releasePluginHost();
        releaseRenderInstance();

        // 释放消息队列里的信息
        SceneMessageQueue.setMessage(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification started in onStartCommand on the same API
            // levels.
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(LOG_TAG, "on start command");
        // 适配android8.0等设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every start command; creating a channel whose id already
            // exists is accepted by Android, so repeats are harmless.
            NotificationChannel channel = new NotificationChannel("QuickApp_Service", "QuickApp",
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);
            Object service = getSystemService(Context.NOTIFICATION_SERVICE);
            if (service instanceof NotificationManager) {
                NotificationManager manager = (NotificationManager) service;
                manager.createNotificationChannel(channel);
            }
            // Promotes the service to the foreground on Android 8.0 and above before any intent
            // check, so even an empty or invalid intent still starts the notification.
            startForeground(768,
                    new Notification.Builder(getApplicationContext(), "QuickApp_Service")
                            .setAutoCancel(true)
                            .build());
        }

        // A null or invalid intent carries no command, so nothing is paused or resumed.
        if (intent == null || IntentUtils.isInvalidIntent(intent)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 获取暂停、恢复命令
        SafeIntent safeIntent = new SafeIntent(intent);
        String command = safeIntent.getStringExtra("command");
        Logger2.debug(LOG_TAG, "onStartCommand->" + command);
        // Pause clears mActive first, so messages enqueued later stay in the queue until a resume.
        if (COMMAND_PAUSE.equals(command)) {
            mActive = false;
            pausePlugin();
        } else if (COMMAND_RESUME.equals(command)) {
            // mActive is set before sendMessageToChannel, so a message queued while paused is sent
            // now.
            mActive = true;
            resumePlugin();
            sendMessageToChannel();
        } else {
            // A missing or unknown command changes neither mActive nor the plugins.
            Logger2.error(LOG_TAG, "onStartCommand->unknown action");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        mSceneMatcher = new PluginLoader();
        // The service starts active, so scene messages can be sent before any resume command
        // arrives.
        mActive = true;
    }

    /**
     * 渲染场景
     *
     * @param sceneInfo sceneInfo
     */
    private void renderScene(final SceneInfo sceneInfo) {
        // Entry point of the card chain after a recommend reply matched a scene.
        if (sceneInfo == null) {
            Logger2.warn(LOG_TAG, "renderCard-> scene info is null");
            return;
        }
        // Without a display name the app details are fetched first and the name is stored on the
        // scene before loading card info; a null response stops the chain for this scene.
        if (TextUtils.isEmpty(sceneInfo.getDpName())) {
            DpNameModel.getInstance()
                    .getAppDetail(this, sceneInfo.getDpPackageName(), new ResultCallback2<AppDetailResponse>() {
                        @Override
                        public void onResult(AppDetailResponse appDetailResponse) {
                            if (appDetailResponse != null) {
                                sceneInfo.setDpName(appDetailResponse.getAppName());
                                loadCardInfo(sceneInfo);
                            } else {
                                Logger2.error(LOG_TAG, "getDpName error");
                            }
                        }
                    });
        } else {
            loadCardInfo(sceneInfo);
        }
    }

    /**
     * 将场景信息加入消息队列
     *
     * @param sceneInfo sceneInfo
     * @param obj obj
     */
    private void enqueueSceneMessage(@NonNull SceneInfo sceneInfo, @NonNull JSONObject obj) {
        // Locks on the class, not the instance, so the check and update of the last message time
        // and the queue write happen as one step even across card callbacks.
        synchronized (BackgroundDiscoverService.class) {
            long aLong = System.currentTimeMillis();
            // Example: a message accepted at 1000 ms makes one at 1300 ms (gap 300) be dropped,
            // while one at 1600 ms (gap 600) is accepted.
            if (mLastSceneMessageTime != 0 && (aLong - mLastSceneMessageTime < MESSAGE_STEP_TIME)) {
                Logger2.debug(LOG_TAG, "Scene message interval less than " + MESSAGE_STEP_TIME + "ms, remove");
                return;
            }
            // Only accepted messages update the time, so dropped ones do not extend the quiet
            // window.
            mLastSceneMessageTime = aLong;

            // 将场景信息加入消息队列
            SceneMessageQueue.setMessage(
                    new SceneMessageQueue.SceneMessage(System.currentTimeMillis(), sceneInfo, obj));
            // Sends right away only while active; otherwise the message waits in the queue for a
            // resume.
            sendMessageToChannel();
        }
    }

    /**
     * 渲染卡片
     *
     * @param sceneInfo sceneInfo
     * @param appInfo appInfo
     * @param cardPath cardPath
     * @param contentId contentId
     */
    private synchronized void renderCard(@NonNull final SceneInfo sceneInfo, AppInfo appInfo, String cardPath,
            String contentId) {
        // 释放渲染实例
        releaseRenderInstance();
        // Checked after releasing the old instance, so a render queued before destroy leaves no
        // live instance behind.
        if (mDestroyed) {
            return;
        }

        // Each render gets a fresh instance, replacing the one just released.
        mFastSDKInstance = new FastSDKInstanceWrapper(this);
        mFastSDKInstance.setAppInfo(appInfo);
        mFastSDKInstance.registerFastRenderListener(new IFastRenderListener() {
            @Override
            public void onException(String code, String msg) {
                Logger2.debug(LOG_TAG, "renderCard->onException errCode:" + code + " msg:" + msg);
            }

            @Override
            public void onViewCreated(View view) {
            }

            @Override
            public void onRefreshSuccess(int width, int height) {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRoute(Object... params) {
            }
        });
        // The card reports its outcome as a JSON string; only a "result" of "success" reaches the
        // scene queue, while "fail" is just logged and other messages are ignored.
        mFastSDKInstance.registerFastCardMessageToHost(new IFastCardMessage() {
            @Override
            public void ondCardMessage(String s) {
                try {
                    Logger2.debug(LOG_TAG, "ondCardMessage->card send message : " + s);
                    JSONObject obj = JSON.parseObject(s);
                    if (obj != null && obj.containsKey("result")) {
                        String result = obj.getString("result");
                        if ("fail".equals(result)) {
                            Logger2.warn(LOG_TAG, "ondCardMessage->fail");
                        }

                        if ("success".equals(result)) {
                            // The whole parsed card message travels with the scene in the queued
                            // message.
                            enqueueSceneMessage(sceneInfo, obj);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and failures while enqueuing are caught here, so a bad card
                    // message does not escape the callback.
                    Logger2.error(LOG_TAG, "on card message throw");
                }
            }
        });

        try {
            // Sets the render restriction mode on the shared FastCoreConfig before loading the
            // card text.
            FastCoreConfig.setRenderRestriction(FastCoreConfig.RenderRestriction.RESTRICTION);
            String cardText = WXFileUtils.loadFileOrAsset(cardPath, this);
            Map<String, Object> renderOptions = new HashMap<>(1);
            // Marks this render as a card creation in the render options.
            renderOptions.put("cardCreate", true);
            // Renders under the host app's package name with the scene's init data as the content
            // id.
            mFastSDKInstance.render(getPackageName(), cardText, renderOptions, contentId, WXRenderStrategy.APPEND_ONCE);
        } catch (Throwable e) {
            // Load or render failures are logged and the instance stays assigned until the next
            // render or destroy.
            Logger2.error(LOG_TAG, "render card throw");
        }
    }

    /**
     * 填充卡片内容
     *
     * @param sceneInfo sceneInfo
     * @param cardPath 卡片路径
     * @param minPlatformVer 满足平台版本要求
     */
    private void fillCardContent(@NonNull final SceneInfo sceneInfo, String cardPath, int minPlatformVer) {
        // An empty path ends the chain without rendering.
        if (TextUtils.isEmpty(cardPath)) {
            Logger2.warn(LOG_TAG, "fillCardContent->cardPath is null");
            return;
        }

        // Cards declaring a minimum platform version above 1078 are skipped, e.g. 1079 is rejected
        // while 1078 renders.
        if (minPlatformVer > 1078) {
            Logger2.debug(LOG_TAG, "minPlatformVersion: Card " + minPlatformVer + " is higher than FastAPPEngine 1078" + ","
                    + sceneInfo.getSpPackageName());
            return;
        }

        // The AppInfo describes the scene's package, using the scene's name for both name fields.
        final AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(sceneInfo.getSpPackageName());
        appInfo.setName(sceneInfo.getSpName());
        appInfo.setAppName(sceneInfo.getSpName());
        appInfo.setMinPlatformVersion(minPlatformVer);

        // Built once here so the render task only reads ready values.
        final String contentId = PluginLauncher.buildInitData(sceneInfo.getSpContentId());

        Runnable task = new Runnable() {
            @Override
            public void run() {
                renderCard(sceneInfo, appInfo, cardPath, contentId);
            }
        };
        // Rendering runs on the management executor, not on the caller's thread, which may be a
        // download or network callback.
        ManagementExecutor.getInstance().execute(task);
    }

    private void loadCardFile(@NonNull final SceneInfo sceneInfo, String url, String md5, int minPlatformVersion) {
        // File names combine package and MD5, so a cached file is reused only while the card's MD5
        // is unchanged.
        String cardFileName = makeKey(sceneInfo.getSpPackageName(), md5);
        Logger2.debug(LOG_TAG, "loadCardFile->cardFileName:" + cardFileName + ",minPlatformVersion:" + minPlatformVersion);

        File cardFile = new File(getFilesDir(), cardFileName);
        // A cached file skips the download and is filled directly.
        if (cardFile.exists()) {
            fillCardContent(sceneInfo, CardFileUtils.getFilePath(cardFile), minPlatformVersion);
        } else {
            // With no cached file and no URL the card cannot be fetched, so the chain stops.
            if (TextUtils.isEmpty(url)) {
                Logger2.error(LOG_TAG, "loadCardFile->uri is empty.");
                return;
            }
            CardDownloadRequest request = new CardDownloadRequest();
            // The download is checked against the MD5 from the card info before completing.
            request.setCheckMd5(true);
            request.setUrl(url);
            request.setMd5(md5);
            request.setFileName(cardFileName);

            CardDownloader.getInstance().download(request, this, new CardLoadListener() {
                @Override
                public void onComplete(File file) {
                    // A null file means nothing usable was stored, so no render follows; download
                    // failures are not handled further.
                    if (file != null) {
                        fillCardContent(sceneInfo, CardFileUtils.getFilePath(file), minPlatformVersion);
                    }
                }

                @Override
                public void onProgress(int progress, int max) {
                }

                @Override
                public void onFail(int statusCode) {
                }
            });
        }
    }

    /**
     * 设置服务的状态
     *
     * @param serviceState 需要设置的状态
     */
    private void setState(ServiceState serviceState) {
        // Every state change goes through here so the retry decision is made in one place.
        this.mState = serviceState;
        Logger2.info(LOG_TAG, "setState->mState:" + mState);
        scheduleRetry();
    }

    /**
     * handle推荐返回
     *
     * @param pluginHandle pluginHandle
     * @param pluginPackageName pluginPackageName
     * @param msgId msgId
     * @param replyMessage replyMessage
     * @param serialNumber 序列号
     */
    private void handleRecommendReply(PluginHandle pluginHandle, String pluginPackageName, String msgId,
            JSONObject replyMessage, int serialNumber) {
        // The key is looked up in the unfiltered server list, not the filtered list the host was
        // built from.
        String pluginKey = mSceneMatcher.getPluginKey(pluginPackageName, mServerPluginList);
        List<SceneInfo> sceneInfoList = mSceneMatcher.matchScenes(pluginPackageName,
                PluginHost.getReplyData(replyMessage), pluginKey);
        // When several scenes match, only the first is rendered; an empty or null result renders
        // nothing.
        if (!CollectionUtils.isEmpty(sceneInfoList)) {
            renderScene(sceneInfoList.get(0));
        }
    }

    /**
     * 返回可用插件列表
     *
     * @param availablePluginList availablePluginList
     */
    private void onPluginListRequested(List<PluginInfo> availablePluginList) {
        // The log shows "null" instead of a size when no list was given.
        Logger2.debug(LOG_TAG, "onPluginListRequested->availablePluginList.size:" + (availablePluginList == null
                ? "null"
                : String.valueOf(availablePluginList.size())));
        // A null input leaves the list empty, which makes startPlugin stop without building a
        // host.
        if (mPluginInfoList == null) {
            mPluginInfoList = new ArrayList<>();
        } else {
            mPluginInfoList.clear();
        }

        if (availablePluginList != null) {
            mPluginInfoList.addAll(availablePluginList);
        }

        // 重新启动插件
        releasePluginHost();
        // Any previous host is released just before this, so at most one host is live after each
        // list result.
        startPlugin();
    }

    private void scheduleRetry() {
        int delay = 5000;
        // Only httpError retries; httpServerError and all other states schedule nothing.
        if (mState == ServiceState.httpError) {
            // The retry is posted 5000 ms later on the looper of the thread that changed the
            // state. Unless the service is destroyed, it asks for the list again, which restarts
            // the whole load and start chain.
            mRetryHandler = new Handler(Looper.myLooper());
            mRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        requestPluginList();
                    }
                }
            }, delay);
        }
    }

    /**
     * 请求卡片信息
     *
     * @param sceneInfo sceneInfo
     */
    private void loadCardInfo(@NonNull final SceneInfo sceneInfo) {
        // 请求数据
        CardQuery cardQuery = new CardQuery();
        // The query is keyed by the scene's card id and package name.
        cardQuery.setCardId(sceneInfo.getSpCardId());
        cardQuery.setPackageName(sceneInfo.getSpPackageName());

        CardModel.getInstance().queryCardInfo(this, cardQuery, new ResultCallback2<CardInfo>() {
            @Override
            public void onResult(CardInfo cardInfo) {
                // A null card info stops the chain for this scene.
                if (cardInfo != null) {
                    loadCardFile(sceneInfo, cardInfo.getUrl(), cardInfo.getMd5(), cardInfo.getMinPlatformVersion());
                }
            }
        });
    }

    private void onStateServiceReply(PluginHandle pluginHandle, String pluginPackageName, String msgId,
            JSONObject replyMessage, int serialNumber) {
        // Each reply is counted, whether it reports success or not.
        mStartServiceCount--;
        Logger2.debug(LOG_TAG, "onStateServiceReply->mStartServiceCount:" + mStartServiceCount);
        // One successful reply is enough for the round to count as started.
        if (PluginLauncher.isReplySuccess(replyMessage)) {
            mStartSuccess = true;
        }
        // Example: three started services give a count of 3; replies fail, success, fail bring it
        // to 2, 1, 0, and only the third reply reports success and opens recommendations.
        if (mStartServiceCount > 0) {
            return;
        }

        if (mStartSuccess) {
            Logger2.info(LOG_TAG, "onStateServiceReply->success");
            // The state is recorded before open_recommend is sent, whose replies come back through
            // handleRecommendReply.
            setState(ServiceState.pluginStartSuccess);
            openRecommend();
        } else {
            setState(ServiceState.pluginStartError);
            Logger2.error(LOG_TAG, "onStateServiceReply->failed");
        }
    }

    /**
     * Detaches every listener before destroying, so no callback from the old instance reaches this
     * service afterwards.
     */
    private synchronized void releaseRenderInstance() {
        if (mFastSDKInstance != null) {
            mFastSDKInstance.registerFastRenderListener(null);
            mFastSDKInstance.registerRenderListener(null);
            mFastSDKInstance.registerFastCardMessageToHost(null);
            mFastSDKInstance.destroy();
            mFastSDKInstance = null;
        }
    }

    /**
     * Called from onCreate and from the HTTP error retry; each call restarts the load and start
     * chain.
     */
    private void requestPluginList() {
        // 取服务端的数据
        PluginListRequest pluginListRequest = new PluginListRequest(this);
        pluginListRequest.loadPluginList(new BaseHttpRequest.HttpCallback<List<PluginInfo>>() {
            @Override
            public void onFail(int status, String data) {
                // Server errors fall back to an empty list, which releases the current host and
                // starts nothing.
                setState(ServiceState.httpServerError);
                Logger2.debug(LOG_TAG, "onFail->code:" + status);
                onPluginListRequested(new ArrayList<PluginInfo>());
            }

            @Override
            public void onHttpError(int status, @Nullable Throwable throwable) {
                // Also schedules the retry through setState, then clears the host the same way as
                // a server error.
                setState(ServiceState.httpError);
                Logger2.debug(LOG_TAG, "onHttpError->code:" + status);
                onPluginListRequested(new ArrayList<PluginInfo>());
            }

            @Override
            public void onSuccess(List<PluginInfo> pluginInfoList) {
                // Stored before filtering so later scene matching can see every server entry.
                mServerPluginList = pluginInfoList;
                List<PluginInfo> validPlugins = new ArrayList<>();
                PluginInfoManager pluginInfoManager = new PluginInfoManager(
                        BackgroundDiscoverService.this);
                List<PluginInfo> masterPluginInfos = pluginInfoManager.getPluginInfos();
                // A server entry is kept only if a local entry with the same non-empty package
                // name exists; each matching local entry adds the server entry once.
                if (!CollectionUtils.isEmpty(pluginInfoList)
                        && !CollectionUtils.isEmpty(masterPluginInfos)) {
                    for (PluginInfo info : pluginInfoList) {
                        for (PluginInfo masterInfo : masterPluginInfos) {
                            if (!TextUtils.isEmpty(masterInfo.getPackageName())
                                    && masterInfo.getPackageName().equals(info.getPackageName())) {
                                validPlugins.add(info);
                            }
                        }
                    }
                }
                // The state is set before the host restarts, so later plugin states overwrite it.
                setState(ServiceState.httpSuccess);
                onPluginListRequested(validPlugins);
            }

        });
    }

    private void sendMessageToChannel() {
        // While inactive nothing is sent, and the message stays in the queue.
        if (mActive) {
            SceneMessageQueue.sendMessage();
        } else {
            Logger2.warn(LOG_TAG, "sendMessageToChannel->not active");
        }
    }

    /**
     * 暂停插件
     */
    private void pausePlugin() {
        // Does nothing without a host or when it is already paused, so pause_service is sent once
        // per pause.
        if (mPluginHost == null || mPluginHost.isPaused()) {
            return;
        }
        mPluginHost.sendMessage("pause_service", null);
        mPluginHost.setPaused(true);
    }

    /**
     * 打开推荐
     */
    private void openRecommend() {
        if (mPluginHost != null) {
            JSONObject dataObj = new JSONObject();
            // Sends an empty JSON object as the request body.
            mPluginHost.sendMessage("open_recommend", dataObj);
        }
    }

    /**
     * 恢复插件
     */
    private void resumePlugin() {
        if (mPluginHost != null) {
            // Sent without checking the paused flag, so each resume command reaches the plugins.
            mPluginHost.sendMessage("resume_service", null);
            mPluginHost.setPaused(false);
        }
    }

    /**
     * 发送开始服务消息
     */
    private void sendStartServiceMessage() {
        // Reset so the result of an earlier round cannot count for this one.
        mStartSuccess = false;
        // 发送开启服务消息
        if (mPluginHost != null) {
            // The returned list gives the services the message was sent to, and its size becomes
            // the number of replies to wait for.
            List<String> successServiceList = mPluginHost.sendMessage("start_service", null);
            if (successServiceList != null) {
                mStartServiceCount = successServiceList.size();
            } else {
                Logger2.warn(LOG_TAG, "sendStartServiceMessage available service plugin is empty");
            }
        }
    }

    /**
     * 启动插件服务
     */
    private void startPlugin() {
        // An empty list means no plugin passed filtering or the request failed, so no host is
        // built.
        if (CollectionUtils.isEmpty(mPluginInfoList)) {
            Logger2.warn(LOG_TAG, "startPlugin->mPluginInfoList is empty. state:" + mState);
            return;
        }
        // 启动所有动态service插件
        mPluginHost = new PluginHost(this, mPluginInfoList);
        mPluginHost.setPluginServiceListener(
                new PluginHost.PluginServiceListener() {
                    @Override
                    public void onPluginReply(PluginHandle pluginHandle, String pluginPackageName,
                            String msgId, JSONObject replyMessage, int serialNumber) {
                        Logger2.debug(LOG_TAG, "onPluginReply->packageName:" + pluginPackageName
                                + ",msgId:" + msgId + ",replyMessage:" + replyMessage);
                        // Replies are routed by message id: start_service replies feed the start
                        // count, open_recommend replies feed scene matching.
                        if ("start_service".equals(msgId)) {
                            onStateServiceReply(pluginHandle, pluginPackageName, msgId,
                                    replyMessage, serialNumber);
                        } else if ("open_recommend".equals(msgId)) {
                            handleRecommendReply(pluginHandle, pluginPackageName, msgId,
                                    replyMessage, serialNumber);
                        } else {
                            Logger2.error(LOG_TAG, "on plugin reply unknown id");
                        }
                    }

                    @Override
                    public void onPluginLoaderResult(List<PluginHandle> successLoaderInfo,
                            List<PluginHandle> loaderInfo) {
                        Logger2.debug(LOG_TAG, "onPluginLoaderResult->successLoaderInfo:"
                                + successLoaderInfo);
                        // If no plugin loaded, the chain stops at pluginLoaderError and no start
                        // message is sent.
                        if (CollectionUtils.isEmpty(successLoaderInfo)) {
                            setState(ServiceState.pluginLoaderError);
                            Logger2.warn(LOG_TAG, "successLoaderInfo is empty");
                        } else {
                            sendStartServiceMessage();
                        }
                    }
                });
        // Loading reports back through onPluginLoaderResult, which begins the start round.
        mPluginHost.loadPlugins();
    }

    private void releasePluginHost() {
        // Nulled after release so later pause, resume and recommend calls see no host.
        if (mPluginHost != null) {
            mPluginHost.release();
            mPluginHost = null;
        }
    }

    /**
     * States the service passes through; setState uses them to log progress and decide on a retry.
     */
    private enum ServiceState {
        httpSuccess,
        httpError,
        httpServerError,
        pluginLoaderError,
        pluginStartError,
        pluginStartSuccess,
        onDestroy
    }
}
