/*
 * Runs an Android service that launches packaged apps from a URL and relays package data and
 * progress to client processes over binder. onStartCommand checks the intent, creates a latch in
 * connectLatches for the request's sync key, and hands the URL and its extras to PackageLauncher.
 * ServiceBinder's transfer and report methods look up the listener a client registered under that
 * key: some block on the latch until registerCallback releases it, and others queue start flags or
 * image lists until registration. A handler callback tracks connected client processes by pid, and
 * when clients connect or die it starts or stops one of six numbered preload slots through a
 * broadcast and a sandbox service. The static binder is created in onCreate and cleared in
 * onDestroy.
 */
package com.huawei.hbs2.framework;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hbs2.updater.SubpackageUpdater;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.SubPackageDownloadTask;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.SubPackageRef;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.subpackage.SubPackageCallbackBinder;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.subpackage.SubPackageManager;
import com.huawei.hbs2.framework.prefetch.PrefetchManager;
import com.huawei.hbs2.framework.prefetch.PrefetchResponseCache;
import com.huawei.hbs2.framework.prefetch.PrefetchWhitelist;
import com.huawei.hbs2.framework.util.HbsLog;
import com.huawei.hbs2.framework.util.HbsTrace;
import com.huawei.hbs2.framework.util.LoadProfiler;
import com.huawei.hbs2.framework.util.SafeIntentUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The web app service.
 */
public class HbsWebAppService extends Service {

    /**
     * The binder memory file name.
     */
    public static final String BINDER_MEMORY_FILE_NAME = "binderMemoryFile";

    /**
     * Launcher that receives each start request once it passes the checks in startApplet;
     * onDestroy releases it.
     */
    private PackageLauncher packageManager = null;
    /**
     * Handler whose callback registers connecting clients and handles client exits;
     * ClientConnection posts death notices to it, and onDestroy clears its pending messages.
     */
    private ServiceHandler handler = null;
    /**
     * Wraps the handler; ServiceBinder.getBinder returns its binder for id 1, and after onDestroy
     * sets it to null that lookup yields null.
     */
    private Messenger messenger = null;
    /**
     * Callback binder for subpackage streams, returned by ServiceBinder.getBinder for id 2.
     */
    private SubpackageUpdater streamBinder = null;
    /**
     * Index of the preload slot most recently started, or -1 when none is marked; only the slot
     * helpers below change it.
     */
    private int currentIndex = -1;
    /**
     * Connected client processes. onClientConnected adds at most one entry per pid, and an entry
     * is removed only when its exit message is handled.
     */
    private List<ClientConnection> clients = new ArrayList<>();
    /**
     * One-count latch per sync key. startApplet creates it, and it is released and removed when a
     * listener registers or is unregistered under that key; getCallback blocks on it so that
     * transfers wait for the client.
     */
    private ConcurrentHashMap<String, CountDownLatch> connectLatches = new ConcurrentHashMap<>();
    /**
     * Listeners registered by clients, keyed by the name passed to registerCallback.
     */
    private ConcurrentHashMap<String, ShareDataListener> callbacks = new ConcurrentHashMap<>();
    /**
     * Death recipients attached to registered listeners, kept so clearCallback can unlink them;
     * they are read and written only on the synchronized registerCallback and stopService2 paths.
     */
    private HashMap<String, ClientDeathRecipient> deathRecipients = new HashMap<>();
    /**
     * Flag taken from the most recent start intent. The report methods send it with every
     * notification, so it holds the latest request's value whichever package a report is for.
     */
    private boolean needUpdateOpenRpk = false;

    /**
     * The FAST_APP_EXIT_ACTION
     */
    private static final String FAST_APP_EXIT_ACTION = "fast_app_exit_broadcast_action";

    /**
     * The PROCESS_NAME_KEY
     */
    private static final String PROCESS_NAME_KEY = "process_name";

    /**
     * The ROUTE_PROCESS_KEY
     */
    private static final String ROUTE_PROCESS_KEY = "rpk_activity_process";

    /**
     * The binder
     */
    private static ServiceBinder binder;

    /**
     * Returns the binder created in onCreate, or null before onCreate and after onDestroy.
     */
    public static ServiceBinder getBinder() {
        return binder;
    }

    /**
     * onCreate installs a new ServiceBinder here, and onBind hands out whatever this holds.
     */
    public static void setBinder(ServiceBinder binder) {
        HbsWebAppService.binder = binder;
    }

    /**
     * Builds the launcher, the handler with its client callback, the binder, the messenger and the
     * stream binder; the messenger wraps the handler, so the handler is created first.
     */
    @Override
    public void onCreate() {
        HbsTrace.beginSection("Service-onCreate");
        super.onCreate();
        HbsLog.warning("HbsWebAppService.onCreate()");
        packageManager = new PackageLauncher();
        handler = new ServiceHandler(new ServiceHandler.ServiceCallback() {
            @Override
            public void onClientConnected(Messenger messenger, int pid, IBinder binder) {
                boolean isRegistered = false;
                String processName = "";
                // A pid of 0, or a pid already in clients, skips registration and leaves
                // processName empty; the H5 check below then fails, so a preload slot is still
                // chosen.
                if (pid != 0) {
                    for (int i = 0; i < clients.size(); i++) {
                        if (clients.get(i).getPid() == pid) {
                            isRegistered = true;
                            break;
                        }
                    }
                    if (!isRegistered) {
                        processName = "none";
                        // Looks up the process name in the running-process list; if the manager is
                        // unavailable or the pid is not listed, the name stays "none".
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager
                                    .getRunningAppProcesses()) {
                                if (appProcessInfo.pid == pid) {
                                    processName = appProcessInfo.processName;
                                    break;
                                }
                            }
                        }
                        HbsLog.warning(
                                "onActivityConnected(): register client " + "pid: " + pid + " processName: "
                                        + processName);
                        // The client joins the list only if linking to its binder's death
                        // succeeds, so a connection whose binder is already dead is never tracked.
                        ClientConnection client = new ClientConnection(pid, binder, processName);
                        try {
                            binder.linkToDeath(client, 0);
                            clients.add(client);
                        } catch (RemoteException e) {
                            HbsLog.error("onActivityConnected linkToDeath error: " + e.getMessage());
                        }
                    }
                }

                // Connections from the H5 process do not preload; every other connection,
                // including repeat ones, tries to start the lowest free slot.
                if (!isH5Process(processName)) {
                    // 预创建进程
                    preloadDummyAppProcess();
                }
            }

            @Override
            public void onMessage(Object msg) {
                HbsLog.warning("onClientExit");
                // ClientConnection objects arrive here from binderDied. A connection that is not,
                // or is no longer, in the list is ignored, so each death is handled once.
                if (msg instanceof ClientConnection) {
                    ClientConnection client = (ClientConnection) msg;
                    // indexOf compares by identity here, because ClientConnection does not
                    // override equals.
                    if (clients.indexOf(client) < 0) {
                        return;
                    }
                    clients.remove(client);

                    // An exiting H5 client stops the H5 sandbox service and leaves the preload
                    // slots unchanged.
                    if (isH5Process(client.getProcessName())) {
                        Intent exitSandboxServiceIntent = new Intent();

                        exitSandboxServiceIntent.setClassName(getPackageName(),
                                "com.huawei.hbs.sandbox.HbsWebAppSandbox$SandboxInstanceH5");
                        stopService(exitSandboxServiceIntent);

                        return;
                    }

                    // Launcher process names map to slots 0 to 5; "none" or any other name gives
                    // -1, and that case reaches the final else.
                    int appIndex = getAppIndex(client.getProcessName());

                    HbsLog.warning(
                            "onClientExit(): client index: " + appIndex + " processName: " + client.getProcessName());
                    // When the exiting client held a lower slot than the one being preloaded, the
                    // preloaded slot is stopped and the freed lower slot is started instead. For
                    // example, with currentIndex 4, the exit of launcher slot 1 stops 4 and starts
                    // 1. With no slot marked, the freed slot is simply started.
                    if (appIndex != -1 && appIndex < getCurrentIndex()) {
                        stopDummyAppByIndex(getCurrentIndex());
                        startDummyAppByIndex(appIndex);
                    } else if (getCurrentIndex() == -1 && appIndex != -1) {
                        startDummyAppByIndex(appIndex);
                    } else {
                        HbsLog.debug("onClientExit else ");
                    }
                }
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onStop() {
            }
        });
        // Publishes a new binder for onBind.
        setBinder(new ServiceBinder());
        messenger = new Messenger(handler);
        streamBinder = new SubPackageCallbackBinder();
        HbsTrace.endSection();
    }

    /**
     * A null intent is logged and answered with START_NOT_STICKY. Otherwise the intent is handled
     * by startApplet and the superclass's default return value is used.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HbsTrace.beginSection("onStartCommand");
        HbsLog.warning("onStartCommand enter");
        // The subpackage manager gets the application context before the null check, so it is set
        // even when the intent is null.
        SubPackageManager.getInstance().setContext(getApplicationContext());
        if (intent == null) {
            HbsLog.error("onStartCommand.intent is null");
            HbsTrace.endSection();
            return Service.START_NOT_STICKY;
        }
        // These timestamps are later sent in the profile map of the report methods; the start time
        // is 0 when the startHbsService extra is absent.
        LoadProfiler.getInstance().onStartCommandTime = System.currentTimeMillis();
        LoadProfiler.getInstance().startTime = SafeIntentUtils.safeGetLongExtra(intent, "startHbsService",
                0L);
        startApplet(intent);
        HbsTrace.endSection();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The startApplet(Intent intent)
     * @param intent
     */
    public void startApplet(Intent intent) {
        String url = SafeIntentUtils.safeGetStringExtra(intent, "packageUrl");
        if (TextUtils.isEmpty(url)) {
            HbsLog.error("startApplet, url is empty or null");
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            HbsLog.error("startApplet, url is invalid");
            return;
        }
        // The loader environment accepts file URLs as well as http and https, and the engine
        // accepts only http and https. Uri.getScheme keeps the case as written, so "HTTP" fails
        // these exact comparisons.
        boolean isSchemeValid = false;
        if (WXEnvironment.isApkLoader()) {
            // playground-loader environment
            isSchemeValid = scheme.equals("http") || scheme.equals("https") || scheme.equals("file");
        } else {
            // playground-engine environment
            isSchemeValid = scheme.equals("http") || scheme
                    .equals("https");
        }

        if (!isSchemeValid) {
            HbsLog.warning(WXEnvironment.isApkLoader()
                    ? "startApplet, playground-loader environment" : "startApplet, playground-engine environment");
            return;
        }

        String clientId = SafeIntentUtils.safeGetStringExtra(intent, "packageName");
        String syncKey = SafeIntentUtils.safeGetStringExtra(intent, "activity_id");
        // activity_id is the preferred key and packageName the fallback. The client must register
        // its listener under this same key, or waiting transfers for it are not released.
        if (TextUtils.isEmpty(syncKey)) {
            syncKey = clientId;
        }
        if (TextUtils.isEmpty(syncKey)) {
            HbsLog.error("onStartCommand.params is wrong");
            return;
        }
        // An existing latch for the key is reused, so a repeated start shares the one already
        // being waited on; because released latches are removed, a later start gets a fresh one.
        if (connectLatches.get(syncKey) != null) {
            HbsLog.warning("onStartCommand, this app is already waiting for activity connect");
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            connectLatches.put(syncKey, latch);
        }
        String rpkLoadHash = SafeIntentUtils.safeGetStringExtra(intent, "rpk_load_hash");
        String appLoadCachePath = SafeIntentUtils.safeGetStringExtra(intent, "app_load_cache_path");
        String rpkCertificateHash = SafeIntentUtils.safeGetStringExtra(intent, "app_certificate_hash");
        String packageSnapshotFile = SafeIntentUtils.safeGetStringExtra(intent, "packageSnapshotFile");
        boolean needCheck = SafeIntentUtils.safeGetBooleanExtra(intent, "need_check_hash", true);
        // Uses the package name of the intent's component, not the packageName extra.
        String rpkName = intent.getComponent().getPackageName();
        String fetchUrl = null;
        needUpdateOpenRpk = SafeIntentUtils.safeGetBooleanExtra(intent, "need_update_open_rpk", false);
        // Prefetch applies only when packageName is set. A snapshot file dispatches a prefetch
        // request; otherwise the whitelist URL is used, and if that is empty, a URL already
        // downloaded by the prefetch cache.
        if (!TextUtils.isEmpty(clientId)) {
            if (!TextUtils.isEmpty(packageSnapshotFile)) {
                HbsLog.warning("onStartCommand with prefetch client: " + clientId);
                PrefetchManager.getInstance().dispatchRequest(clientId, packageSnapshotFile);
            } else if (PrefetchWhitelist.getInstance(this.getApplicationContext()) != null) {
                fetchUrl = PrefetchWhitelist.getInstance(this.getApplicationContext()).getUrl(clientId);
                if (TextUtils.isEmpty(fetchUrl)) {
                    HbsLog.debug("fetchUrl instance is null, try PrefetchUrl");
                    PrefetchResponseCache prefetchUrl = PrefetchManager.getInstance().getCache();
                    prefetchUrl.initDownloader(this.getApplicationContext());
                    fetchUrl = prefetchUrl.getDownloadedUrl(clientId);
                }
            } else {
                HbsLog.debug("startApplet other");
            }
        }
        String subPackageInfoStr = SafeIntentUtils.safeGetStringExtra(intent, "stream_info");
        String startPage = SafeIntentUtils.safeGetStringExtra(intent, "start_page");
        SubPackageDownloadTask downloadTask = null;
        // Stream info that fails to parse is logged and leaves downloadTask null, so the start
        // still goes ahead with only the start page in the SubPackageRef.
        if (!TextUtils.isEmpty(subPackageInfoStr)) {
            try {
                downloadTask = JSONObject.parseObject(subPackageInfoStr, SubPackageDownloadTask.class);
            } catch (Exception e) {
                HbsLog.error("failed to parse stream info");
            }
        }
        SubPackageRef streamRef = new SubPackageRef(startPage, downloadTask);
        if (packageManager == null) {
            HbsLog.error("HbsWebService.startPackage: PackageManager is null");
            return;
        }
        packageManager
                .startPackage(getApplicationContext(), url, fetchUrl, clientId, syncKey, rpkLoadHash, needCheck,
                        appLoadCachePath, rpkCertificateHash, rpkName, needUpdateOpenRpk, streamRef);
    }

    /**
     * Every binding gets the same static binder, which is null after onDestroy.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The removed task's intent names its host process in rpk_activity_process. For launcher
     * processes, an exit broadcast carrying that name goes only to receivers that hold the
     * package's exit permission. For the H5 process the method returns before calling the
     * superclass.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        HbsLog.warning("onTaskRemoved");
        if (intent == null) {
            HbsLog.error("HbsWebAppService:onTaskRemoved: the intent is null");
            return;
        }
        if (intent.getComponent() != null) {
            HbsLog.warning("HbsWebAppService:onTaskRemoved: " + intent.getComponent().getClassName());
        }
        String hostProcess = SafeIntentUtils.safeGetStringExtra(intent, ROUTE_PROCESS_KEY);
        if (isH5Process(hostProcess)) {
            HbsLog.warning("HbsWebAppService:onTaskRemoved:" + hostProcess + ", not to sendBroadcast");
            return;
        } else {
            if (!TextUtils.isEmpty(hostProcess) && hostProcess.startsWith("com.huawei.fastapp.app.launcher")) {
                Intent broadcastIntent = new Intent(FAST_APP_EXIT_ACTION);
                broadcastIntent.putExtra(PROCESS_NAME_KEY, hostProcess);
                HbsLog.warning("sendExitBroadcast:" + hostProcess);
                this.sendBroadcast(broadcastIntent, getPackageName() + ".permissions.EXIT_PERMISSION");
            }
        }
        super.onTaskRemoved(intent);
    }

    /**
     * Releases the launcher, drops pending handler messages, the prefetch downloader and the
     * static binder, then disconnects the bridge sandbox; after this getBinder(1) returns null
     * because the messenger is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        packageManager.release();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        messenger = null;
        PrefetchManager.getInstance().getCache().releaseDownloader();
        clearBinder();
        WXBridgeManager.getInstance().disconnectSandbox();
    }

    private static void clearBinder() {
        binder = null;
    }

    /**
     * Exact name match, so null and empty names are not H5.
     */
    private boolean isH5Process(String processName) {
        String h5Process = "com.huawei.fastapp.app.h5";
        return h5Process.equals(processName);
    }

    /**
     * Builds the six launcher process names, a fixed prefix followed by 0 to 5, and returns the
     * position of the exact match. For example, the prefix followed by 3 gives 3, and any other
     * name gives -1.
     */
    private int getAppIndex(String processName) {
        int appIndex = -1;
        HbsLog.warning("getAppIndex for " + processName);

        AppSlot[] apps = new AppSlot[6];
        for (int i = 0; i < 6; i++) {
            AppSlot appSlot = new AppSlot();
            appSlot.url = "com.huawei.fastapp.app.launcher" + i;
            apps[i] = appSlot;
        }

        for (int i = 0; i < 6; i++) {
            if (apps[i].url.equals(processName)) {
                appIndex = i;
                break;
            }
        }
        HbsLog.warning("appIndex is " + appIndex);

        return appIndex;
    }

    /**
     * Starts the lowest slot from 0 to 5 whose launcher process has no connected client. For
     * example, with clients in slots 0 and 1 it starts slot 2. When all six are taken, nothing
     * starts and currentIndex is reset to -1.
     */
    private void preloadDummyAppProcess() {
        HbsLog.warning("preloadDummyAppProcess...");
        int appIndex = -1;
        AppSlot[] apps = new AppSlot[6];
        for (int i = 0; i < 6; i++) {
            AppSlot appSlot = new AppSlot();
            appSlot.url = "com.huawei.fastapp.app.launcher" + i;
            apps[i] = appSlot;
        }

        for (int i = 0; i < 6; i++) {
            boolean find = false;
            for (int j = 0; j < clients.size(); j++) {
                if (apps[i].url.equals(clients.get(j).getProcessName())) {
                    // This dummy has app process
                    find = true;
                    break;
                }
            }
            if (!find) {
                appIndex = i;
                break;
            }
        }

        HbsLog.warning("preloadDummyAppProcess appIndex is " + appIndex);
        if (appIndex != -1) {
            HbsLog.warning("preloadDummyAppProcess PreLoadReceiver " + appIndex);
            startDummyAppByIndex(appIndex);
        } else {
            resetCurrentIndex();
        }
    }

    /**
     * Marks the slot as current, broadcasts to that slot's numbered PreLoaderReceiver with
     * killProcess false, and starts the matching numbered sandbox service. Below API 21 nothing
     * happens and currentIndex keeps its old value.
     */
    private void startDummyAppByIndex(int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            HbsLog.warning("startDummyAppByIndex " + index);
            setCurrentIndex(index);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setClassName(this.getPackageName(),
                    "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver" + Integer.toString(index));
            broadcastIntent.putExtra("killProcess", false);
            sendBroadcast(broadcastIntent);
            // start sandboxService here
            String className = "com.huawei.hbs.sandbox.HbsWebAppSandbox$SandboxInstance" + Integer.toString(index);
            if (className != null) {
                Intent sandboxServiceIntent = new Intent();
                sandboxServiceIntent.setClassName(this.getPackageName(), className);
                startService(sandboxServiceIntent);
            }
        } else {
            HbsLog.warning("don't startDummyAppByIndex " + index + " before api 21");
        }

    }

    /**
     * Unmarks the current slot, sends killProcess true to the slot's receiver and stops its
     * sandbox service; the handler calls this just before starting a lower slot.
     */
    private void stopDummyAppByIndex(int index) {
        HbsLog.warning("stopDummyAppByIndex " + index);
        resetCurrentIndex();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setClassName(this.getPackageName(),
                "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver" + Integer.toString(index));
        broadcastIntent.putExtra("killProcess", true);
        sendBroadcast(broadcastIntent);

        // stop sandboxService here
        String className = "com.huawei.hbs.sandbox.HbsWebAppSandbox$SandboxInstance" + Integer.toString(index);
        if (className != null) {
            Intent sandboxServiceIntent = new Intent();
            sandboxServiceIntent.setClassName(this.getPackageName(), className);
            stopService(sandboxServiceIntent);
        }
    }

    private void resetCurrentIndex() {
        currentIndex = -1;
    }

    private int getCurrentIndex() {
        return currentIndex;
    }

    private void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Record of one connected client process. Its death callback posts the record to the handler,
     * so removal and slot changes run on the handler and not inside the death callback.
     */
    private final class ClientConnection implements IBinder.DeathRecipient {
        private final int pid;
        private final IBinder binder;
        private final String processName;

        private ClientConnection(int pid, IBinder binder, String processName) {
            this.pid = pid;
            this.binder = binder;
            this.processName = processName;
        }

        private int getPid() {
            return pid;
        }

        public IBinder getBinder() {
            return binder;
        }

        public String getProcessName() {
            return processName;
        }

        @Override
        public void binderDied() {
            HbsLog.warning("HbsWebAppService client died: " + pid);
            // 2056: client exit message
            Message msg = Message.obtain(handler, 2056, this);
            msg.sendToTarget();
        }
    }

    /**
     * Holds one slot's launcher process name in url, used only for name matching.
     */
    private static class AppSlot {
        private String url;
    }

    /**
     * service binder
     */
    public final class ServiceBinder extends IHbsServiceBinderPool.Stub {

        /**
         * Start flags from transferStart that arrived before a listener registered for the id,
         * kept in arrival order; registerCallback replays and removes them.
         */
        private ConcurrentHashMap<String, List<String>> pendingStarts = new ConcurrentHashMap<>();

        /**
         * Image paths from deleteCache buffered per id until registration; successive calls are
         * appended and delivered as one list.
         */
        private ConcurrentHashMap<String, List<String>> pendingImageSrcs = new ConcurrentHashMap<>();

        /**
         * Returns the messenger binder for id 1 and the stream binder for id 2; any other id, or
         * an object not yet created or already cleared, yields null.
         */
        @Override
        public IBinder getBinder(int binderId) throws RemoteException {
            IBinder binder = null;

            if (binderId == 1 && messenger != null) { //binderId is 1 represent message binder
                binder = messenger.getBinder();
            }

            if (binderId == 2 && streamBinder != null) { //binderId is 2 represent streams binder
                binder = streamBinder.asBinder();
            }
            return binder;
        }

        /**
         * 通知业务层数据已更新，回调未注册时先缓存
         *
         * @param finished 结束标志
         * @param id 包名
         */
        public synchronized void transferStart(String finished, String id) {
            // Looks up the listener without waiting. Without a listener the flag is queued and
            // replayed in order on registration; because this method and registerCallback
            // synchronize on the same binder, a flag cannot land between the listener lookup and
            // the flush.
            ShareDataListener dataListener = getCallback(id, false);
            if (dataListener != null) {
                try {
                    HbsLog.warning("transfer start for id " + id);
                    dataListener.onFinished(finished);
                } catch (RemoteException e) {
                    HbsLog.error("transferStart error when transfer error:" + e.getMessage());
                }
            } else {
                addPendingStart(finished, id);
            }
        }

        /**
         * transferData
         * 通过共享内存将文件内容传递给业务层
         *
         * @param path 文件路径
         * @param packageId 应用包名
         * @param content 文件内容
         * @param length 长度
         * @throws NoSuchMethodException           e
         * @throws InvocationTargetException       e
         * @throws IllegalAccessException          e
         * @throws IOException                     e
         */
        public void transferData(String path, String packageId, byte[] content, int length)
                throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IOException {
            // 判空
            if (content == null || length == 0) {
                HbsLog.warning("transferData empty");
                return;
            }

            // 内容写tmpFile
            MemoryFile tmpFile = new MemoryFile(BINDER_MEMORY_FILE_NAME, length);
            // Copies the content into an anonymous shared-memory file, obtains its descriptor by
            // reflection, duplicates it and sends the duplicate to the listener. length must not
            // exceed content.length, and a null content or a length of 0 has already returned.
            ParcelFileDescriptor fileDescriptorDup = null;
            try {
                tmpFile.writeBytes(content, 0, 0, length);

                // 获取fd
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(tmpFile);
                fileDescriptorDup = ParcelFileDescriptor.dup(fileDescriptor);

                // 调用传递方法
                ShareDataListener dataListener = getCallback(packageId, true);
                if (dataListener != null) {
                    try {
                        dataListener.onFileReady(path, fileDescriptorDup, length);
                    } catch (RemoteException e) {
                        HbsLog.error("transferData error when transfer error:" + e.getMessage());
                    }
                } else {
                    HbsLog.error("transferData error when transfer error: dataListener is null");
                }
            } finally {
                // 释放tmpFile
                tmpFile.close();
                // Both the memory file and the duplicate descriptor are closed once the call
                // returns or fails, releasing this process's handles either way.
                if (fileDescriptorDup != null) {
                    fileDescriptorDup.close();
                }
            }
        }

        /**
         * transferDataAsString
         * 将字符串内容传递给业务层
         *
         * @param path 文件路径
         * @param packageId 包名
         * @param content 内容
         */
        public void transferDataAsString(String path, String packageId, String content) {
            // Sends the content as a string rather than through shared memory; null or empty
            // content stops after the size is logged.
            HbsLog.warning(
                    "transferDataAsString packageName:" + packageId + " data size: " + (content == null ? 0 :
                            content.length()));

            // 判空
            if (TextUtils.isEmpty(content)) {
                HbsLog.error("transferData size is error!");
                return;
            }

            // 调用传递方法
            ShareDataListener dataListener = getCallback(packageId, true);
            if (dataListener != null) {
                try {
                    dataListener.onPathUpdated(path, content);
                } catch (RemoteException e) {
                    HbsLog.error("transferData error when transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferData error when transfer error: dataListener is null");
            }
        }

        /**
         * Stores the listener under packageName, replacing any earlier one, then links its death,
         * releases the waiting latch and replays queued data; a null name is ignored.
         */
        @Override
        public synchronized void registerCallback(String packageName, ShareDataListener dataListener)
                throws RemoteException {
            HbsLog.warning("CallbackAIDLService registerCallback  packageName:" + packageName);
            if (packageName == null) {
                return;
            }
            callbacks.put(packageName, dataListener);
            flushPendingCallback(packageName, dataListener);
        }

        /**
         * 注册业务层回调
         *
         * @param appId 应用包名
         * @param listener 业务层回调
         * @throws RemoteException e
         */
        private void flushPendingCallback(String appId, ShareDataListener listener) throws RemoteException {
            // 给ShareDataListener注册death
            ClientDeathRecipient deathRecipient = new ClientDeathRecipient(appId);
            // The recipient keeps this listener, so its death removes only this listener and not a
            // newer one registered under the same id.
            deathRecipient.listener = listener;
            listener.asBinder().linkToDeath(deathRecipient, 0);
            deathRecipients.put(appId, deathRecipient);
            // 解除主线程connectLatches等待
            if (connectLatches.get(appId) != null) {
                // Counting down wakes every thread blocked in getCallback for this id; removing
                // the latch keeps later lookups from waiting.
                connectLatches.get(appId).countDown();
                connectLatches.remove(appId);
            }

            // Queued start flags are replayed in arrival order, and each failure is logged without
            // stopping the rest.
            List<String> startCache = pendingStarts.get(appId);
            // 将已缓存数据刷新
            if (startCache != null) {
                for (String finished : startCache) {
                    try {
                        HbsLog.debug("transfer pending start for id " + appId);
                        listener.onFinished(finished);
                    } catch (RemoteException e) {
                        HbsLog.error("transferStart error when transfer error:" + e.getMessage());
                    }
                }
                pendingStarts.remove(appId);
            }

            List<String> imageCache = pendingImageSrcs.get(appId);
            // 将图片已缓存数据刷新
            if (imageCache != null) {
                // Buffered image paths go out in one onListReady call; a RemoteException here
                // propagates out of registerCallback after the listener is already stored.
                listener.onListReady(imageCache);
                pendingImageSrcs.remove(appId);
            }
        }

        @Override
        public synchronized void stopService2(String id) {
            // Unregisters the id. clearCallback runs before the listener is removed because it
            // needs the listener to unlink its death recipient.
            HbsLog.warning("CallbackAIDLService unregisterCallback id:" + id);
            if (id == null) {
                return;
            }
            clearCallback(id);
            callbacks.remove(id);
        }

        private void clearCallback(String id) {
            // 移除等待建联的Latch
            CountDownLatch latch = connectLatches.remove(id);
            // Counting down lets a thread blocked in getCallback return; it then reads callbacks
            // again, and stopService2 removes the entry right after this.
            if (latch != null) {
                latch.countDown();
            }
            // unlinkToDeath
            ClientDeathRecipient deathRecipient = deathRecipients.get(id);
            ShareDataListener dataListener = callbacks.get(id);
            if (dataListener != null && dataListener.asBinder() != null) {
                dataListener.asBinder().unlinkToDeath(deathRecipient, 0);
            }
            deathRecipients.remove(id);

            // 清除已缓存的数据
            pendingStarts.remove(id);
        }

        /**
         * setPackageFile
         * 将文件描述符传递给业务层
         *
         * @param path 文件路径
         * @param id 应用包名
         * @param fd ParcelFileDescriptor
         * @param length 文件长度
         */
        @Override
        public void setPackageFile(String path, String id, ParcelFileDescriptor fd, int length) {
            // 调用传递方法
            ShareDataListener dataListener = getCallback(id, true);
            // Forwards a descriptor the caller supplies. Unlike transferData, nothing is closed
            // here, and without a listener the descriptor is not delivered.
            if (dataListener != null) {
                try {
                    dataListener.onFileReady(path, fd, length);
                } catch (RemoteException e) {
                    HbsLog.error("transferShareFd transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferShareFd transfer error: dataListener is null");
            }
        }

        /**
         * 传递图片资源地址给业务层，回调未注册时先缓存
         *
         * @param pathList 图片地址列表
         * @param id       应用ID
         */
        @Override
        public synchronized void deleteCache(List<String> pathList, String id) {
            // Delivers image paths without waiting. With no listener they are appended to the
            // per-id buffer, which registerCallback flushes. Synchronizing with registerCallback
            // keeps paths from being buffered after that flush.
            HbsTrace.beginSection("transferImageSrc");
            ShareDataListener dataListener = getCallback(id, false);
            if (dataListener != null) {
                try {
                    dataListener.onListReady(pathList);
                } catch (RemoteException e) {
                    HbsLog.error("onTransferImageSrc error:" + e.getMessage());
                }
            } else {
                addPendingImageSrc(pathList, id);
            }
            HbsTrace.endSection();
        }

        /**
         * 其他回调接口
         *
         * @param path  资源路径
         * @param id    应用ID
         * @param relatedPath 关联路径
         * @param message   详询json字符串
         * @param profile   附加数据
         * @param success   执行结果
         */
        @Override
        public void startDownload(String path, String id, String relatedPath, String message,
                                  Map profile,
                                  boolean success) {
            // 调用传递方法
            ShareDataListener dataListener = getCallback(id, true);
            // Waits for the listener like the other transfer methods and forwards install results
            // with the caller's profile map as given.
            if (dataListener != null) {
                try {
                    dataListener.onPackageInstalled(path, relatedPath, message, profile, success);
                } catch (RemoteException e) {
                    HbsLog.error("transferOther transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferOther transfer error: dataListener is null");
            }
        }

        @Override
        public void reportStatus(String id, int status, String message) {
            // Attaches load timings to the status report; they are read from the single
            // LoadProfiler instance at send time, not kept per id.
            HbsLog.warning("CallbackAIDLService transferPackage id:" + id);
            ShareDataListener dataListener = getCallback(id, true);
            if (dataListener != null) {
                try {
                    Map profile = new HashMap<>();
                    profile.put("startHbsService", LoadProfiler.getInstance().startTime);
                    profile.put("onStartCommand", LoadProfiler.getInstance().onStartCommandTime);
                    profile.put("selfPackageStartDownload", LoadProfiler.getInstance().firstPackDownloadStartTime);
                    profile.put("selfPackageDownloadResponse", LoadProfiler.getInstance().firstPackDownloadResponseTime);
                    profile.put("selfPackageEndDownload", LoadProfiler.getInstance().firstPackDownloadEndTime);
                    profile.put("selfPackageSize", LoadProfiler.getInstance().firstPackSize);
                    profile.put("prefetchStart", LoadProfiler.getInstance().prefetchStartTime);
                    profile.put("prefetchResponse", LoadProfiler.getInstance().prefetchResponseTime);
                    profile.put("prefetchEnd", LoadProfiler.getInstance().prefetchEndTime);
                    dataListener.notifyProgress(status, message, profile, needUpdateOpenRpk);
                } catch (RemoteException e) {
                    HbsLog.error("transferPackage transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferPackage transfer error: dataListener is null");
            }
        }

        @Override
        public void reportDownloadList(String id, int status, String path, int totalSize, List<String> loadedSubPackages,
                                          String message) throws RemoteException {
            HbsLog.warning("CallbackAIDLService transferStreamPackageWithCertificates id:" + id);
            // Sends the same timing profile as reportStatus, together with the total size and the
            // list of loaded subpackages.
            ShareDataListener dataListener = getCallback(id, true);
            if (dataListener != null) {
                try {
                    Map profile = new HashMap<>();
                    profile.put("startHbsService", LoadProfiler.getInstance().startTime);
                    profile.put("onStartCommand", LoadProfiler.getInstance().onStartCommandTime);
                    profile.put("selfPackageStartDownload", LoadProfiler.getInstance().firstPackDownloadStartTime);
                    profile.put("selfPackageDownloadResponse", LoadProfiler.getInstance().firstPackDownloadResponseTime);
                    profile.put("selfPackageEndDownload", LoadProfiler.getInstance().firstPackDownloadEndTime);
                    profile.put("selfPackageSize", LoadProfiler.getInstance().firstPackSize);
                    profile.put("prefetchStart", LoadProfiler.getInstance().prefetchStartTime);
                    profile.put("prefetchResponse", LoadProfiler.getInstance().prefetchResponseTime);
                    profile.put("prefetchEnd", LoadProfiler.getInstance().prefetchEndTime);
                    dataListener.notifyDownloadStatusList(status, path, totalSize, loadedSubPackages, message, profile, needUpdateOpenRpk);
                } catch (RemoteException e) {
                    HbsLog.error("transferStreamPackageWithCertificates transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferStreamPackageWithCertificates transfer error: dataListener is null");
            }
        }

        @Override
        public void reportDownload(String id, int status, String path, int loadedSubPackageCount, String relatedPath, String message) throws RemoteException {
            HbsLog.warning("CallbackAIDLService transferPackage id:" + id);
            // Like reportDownloadList, but reports a count of loaded subpackages and a related
            // path instead of a list and total size.
            ShareDataListener dataListener = getCallback(id, true);
            if (dataListener != null) {
                try {
                    Map profile = new HashMap<>();
                    profile.put("startHbsService", LoadProfiler.getInstance().startTime);
                    profile.put("onStartCommand", LoadProfiler.getInstance().onStartCommandTime);
                    profile.put("selfPackageStartDownload", LoadProfiler.getInstance().firstPackDownloadStartTime);
                    profile.put("selfPackageDownloadResponse", LoadProfiler.getInstance().firstPackDownloadResponseTime);
                    profile.put("selfPackageEndDownload", LoadProfiler.getInstance().firstPackDownloadEndTime);
                    profile.put("selfPackageSize", LoadProfiler.getInstance().firstPackSize);
                    profile.put("prefetchStart", LoadProfiler.getInstance().prefetchStartTime);
                    profile.put("prefetchResponse", LoadProfiler.getInstance().prefetchResponseTime);
                    profile.put("prefetchEnd", LoadProfiler.getInstance().prefetchEndTime);
                    dataListener.notifyDownloadStatus(status, path, loadedSubPackageCount, relatedPath, message, profile, needUpdateOpenRpk);
                } catch (RemoteException e) {
                    HbsLog.error("transferStreamPackage transfer error:" + e.getMessage());
                }
            } else {
                HbsLog.error("transferStreamPackage transfer error: dataListener is null");
            }
        }

        /**
         * 获取业务层注册的aidl对象
         * 若当前aidl对象为空且Latch不为空，则阻塞等待建联
         *
         * @param id         应用包名
         * @param isWaitable 是否阻塞等待
         * @return 业务层注册的aidl
         */
        private ShareDataListener getCallback(String id, boolean isWaitable) {
            // Without waiting, or when no latch exists, the current entry is returned at once and
            // may be null. Synchronized callers pass false, because waiting while holding the
            // binder lock would stop registerCallback from ever releasing the latch. An interrupt
            // while waiting is logged, and the lookup returns null.
            ShareDataListener dataListener = callbacks.get(id);
            if (dataListener == null && isWaitable) {
                try {
                    if (connectLatches.get(id) != null) {
                        connectLatches.get(id).await();
                        dataListener = callbacks.get(id);
                    }
                } catch (InterruptedException e) {
                    HbsLog.error("transferPackage wait error:" + e.getMessage());
                }
            }
            return dataListener;
        }

        private void addPendingStart(String finished, String id) {
            // Creates the per-id list on first use; callers hold the binder lock, so this
            // get-then-put pair cannot interleave with another.
            List<String> startsCache = pendingStarts.get(id);
            if (startsCache == null) {
                startsCache = new ArrayList<>();
                pendingStarts.put(id, startsCache);
            }

            startsCache.add(finished);
        }

        private void addPendingImageSrc(List<String> pathList, String id) {
            // Appends to the per-id list, creating it on first use; a null pathList makes addAll
            // throw.
            List<String> imageCache = pendingImageSrcs.get(id);
            if (imageCache == null) {
                imageCache = new ArrayList<>();
                pendingImageSrcs.put(id, imageCache);
            }

            imageCache.addAll(pathList);
        }
    }

    /**
     * Death recipient for one registered listener, linked in flushPendingCallback and unlinked in
     * clearCallback.
     */
    private class ClientDeathRecipient implements IBinder.DeathRecipient {

        String packageName = null;

        ShareDataListener listener = null;

        ClientDeathRecipient(String id) {
            packageName = id;
        }

        @Override
        public void binderDied() {
            HbsLog.warning("client has died, this :" + packageName);
            // The two-argument remove deletes the entry only while it still maps to this listener,
            // so a listener registered later under the same name survives the old one's death.
            callbacks.remove(packageName, listener);
        }
    }
}
