/*
 * Routes a cross-process "bring to front" broadcast to the right page of a running fast app.
 * registerProcessReceiver registers one shared receiver per process name under a permission. The
 * receiver checks that the broadcast targets this process, resolves the page and launch mode
 * through AppPageRouter, and picks an activity class; findExistingActivity collects the activities
 * that must be finished. Web apps are then moved inside their own page stack by navigateToPage,
 * while other apps get an activity start shaped by the launch mode. The receiver is unregistered
 * only once FastActivityManager's activity stack is empty.
 */
package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.Trace;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.PageInfoFactory;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.PageReplaceState;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PageConfig3;
import com.huawei.fastapp.PageResolver;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.RpkKeys;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.SystemUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PageManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AppActivityBroaderCastReceiver implements RpkKeys {
    private static final String TAG = "AppActivityBroaderCastReceiver";

    /**
     * Single shared instance; the appInfo field and the receivers map live here, so every caller
     * of getInstance sees the same registration state.
     */
    private static final AppActivityBroaderCastReceiver INSTANCE = new AppActivityBroaderCastReceiver();

    /**
     * Used both as the IntentFilter action in registerProcessReceiver and as the action onReceive
     * insists on, so broadcasts with any other action are dropped.
     */
    private static final String ACTION_BRING_FASTAPP_FRONT = "bring_fastapp_activity_front";

    /**
     * Set from the AppInfo2 passed to the first registerProcessReceiver call for a process
     * name. onReceive uses it to send web apps through page-stack navigation instead of an
     * activity start.
     */
    private AppInfo2 appInfo = null;

    /**
     * Keyed by process name; every value is the same bringFrontReceiver, so the map only records
     * which process names have registered it. It is changed only inside synchronized (lock).
     */
    private Map<String, BroadcastReceiver> receivers = new HashMap();

    /**
     * Guards receivers and the appInfo assignment in registerProcessReceiver and
     * unregisterProcessReceiver; onReceive reads appInfo without taking it.
     */
    private final Object lock = new Object();

    public static AppActivityBroaderCastReceiver getInstance() {
        return INSTANCE;
    }

    /*
     * 快应用进程启动后会注册一个broadcastReceiver, 用来调起rpk的activity
     */
    private BroadcastReceiver bringFrontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FastLogUtils.eF(TAG, "AppActivityBroaderCastReceiver null");
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            Trace.recordIntent(context, intent);
            String activityProcess = safeIntent.getStringExtra("rpk_activity_process");
            FastLogUtils.iF(TAG, "AppActivityBroaderCastReceiver onReceive");
            // The broadcast is handled only when its rpk_activity_process extra equals this
            // process's name, it carries no test extra, and its action is the bring-front action;
            // any one mismatch returns early.
            if (!ProcessUtils.getCurrentProcessName(context).equals(activityProcess) ||
                    SystemUtils3.hasTestExtra(safeIntent) || !ACTION_BRING_FASTAPP_FRONT.equals(safeIntent.getAction())) {
                // Only a missing or empty target process is reported as an "intentLost" event
                // carrying the action; other rejections are just logged.
                if (TextUtils.isEmpty(activityProcess)) {
                    MaintainDataReporter.getInstance().reportCustomEvent(context.getApplicationContext(),
                            "intentLost", safeIntent.getAction());
                }
                FastLogUtils.iF(TAG, "AppActivityBroaderCastReceiver onReceive return");
                return;
            }
            // When the sender supplied its pid, that process is told
            // "inner_msg_id_fastapp_started"; -1 means the extra is absent and nothing is sent.
            int pid = intent.getIntExtra("srcPid", -1);
            if (pid != -1) {
                FastLogUtils.iF(TAG, "AppActivityBroaderCastReceiver sendInnerMessage");
                InnerMessage.INSTANCE.sendToProcess(pid, "inner_msg_id_fastapp_started", null);
            }
            String mode = safeIntent.getStringExtra("rpk_launch_mode");
            // A missing launch mode is treated as "standard", which is also the only mode a known
            // page's own launch mode may override below.
            mode = mode == null ? "standard" : mode;

            PageInfo pageInfo = null;
            RpkPageInfo rpkPageInfo = null;
            String pageName = null;
            String pageUri = null;
            JSONObject params = null;
            try {
                // The page extra is read defensively: a value of another type or an exception
                // during the read leaves rpkPageInfo null, and then pageName, pageUri and params
                // all stay null.
                Object pageExtra = safeIntent.getSerializableExtra("rpk_load_page");
                if (pageExtra instanceof RpkPageInfo) {
                    rpkPageInfo = (RpkPageInfo) pageExtra;
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "get value from intent exception");
            }
            if (rpkPageInfo != null && rpkPageInfo.getPageUri() != null) {
                pageUri = rpkPageInfo.getPageUri();
                // Known route: the uri is replaced by the router's page name, and the page's
                // launch mode replaces the request only when the request was "standard", so an
                // explicit "singleTask" from the sender wins.
                pageInfo = AppPageRouter.getInstance().getPage(pageUri);
                if (pageInfo != null) {
                    pageUri = pageInfo.getName();
                    if ("standard".equals(mode)) {
                        mode = pageInfo.getLaunchMode();
                    }
                    pageName = pageUri;
                } else {
                    // Unknown route: the app's default page supplies the name and the launch mode
                    // (replacing any requested mode), but pageUri keeps the sender's original uri,
                    // which is what ends up in the "uri" extra.
                    pageInfo = PageInfoFactory.getDefaultPage(AppPageRouter.getInstance().getAppInfo());
                    if (pageInfo != null) {
                        pageName = pageInfo.getName();
                        mode = pageInfo.getLaunchMode();
                    }
                    pageUri = rpkPageInfo.getPageUri();
                }

                params = rpkPageInfo.getPageParams();
            }

            // Only the rpk_load_* extras are carried into the new intent; nothing else from the
            // incoming broadcast is forwarded.
            Intent newIntent = buildIntent(safeIntent, rpkPageInfo);
            Class activityClazz = null;
            newIntent.putExtra("rpk_load_page", rpkPageInfo);
            newIntent.putExtra("rpk_activity_process", activityProcess);
            List<Activity> listNeedFinish = new ArrayList<>();

            // May set flags on newIntent and fill listNeedFinish as side effects; a null class (an
            // unrecognised mode string) ends handling without starting anything.
            activityClazz = resolveActivityClass(context, mode, activityProcess, pageName, newIntent, listNeedFinish);

            if (activityClazz == null) {
                return;
            }

            if (params != null) {
                newIntent.putExtra("params", params.toString());
            }

            //重定向到指定的路由
            newIntent.setClass(context, activityClazz);
            newIntent.putExtra("uri", pageUri);
            // Web apps stay in their current activity and switch pages through the page stack.
            // With no uri the task is first just brought forward; only when there is no top
            // activity does it navigate, and navigateToPage then maps the empty uri to the entry
            // page.
            if (appInfo != null && "webapp".equals(appInfo.getAppType())) {
                if (pageUri == null) {
                    if (bringTaskToFront(context)) {
                        return;
                    }
                }
                navigateToPage(pageUri, params);
                bringTaskToFront(context);
            } else {
                // In this branch the launch-mode handling is bypassed: the intent starts without
                // animation from the top activity (or the receiver's context), and the collected
                // listNeedFinish is never finished.
                if (HalfScreenManager.isPassed()) {
                    Context topActivity = FastActivityManager.getInstance().getTopActivity();
                    try {
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivitySafely(topActivity != null ? topActivity : context, newIntent);
                    } catch (ActivityNotFoundException e) {
                        return;
                    }
                } else {
                    startActivityByLaunchMode(mode, newIntent, listNeedFinish, context);
                }
            }
        }
    };

    /**
     * finish之前的activty
     */
    public void finishActivities(List<Activity> listNeedFinish) {
        // Activities are finished in list order; null entries are skipped and a null or empty list
        // does nothing.
        if (listNeedFinish == null || listNeedFinish.isEmpty()) {
            return;
        }
        for (Activity finishActivity : listNeedFinish) {
            if (finishActivity != null) {
                finishActivity.finish();
            }
        }
    }

    /**
     * A null source yields an empty intent with no extras.
     */
    private Intent buildIntent(@Nullable Intent safeIntent, RpkPageInfo pageInfo) {
        Intent result = new Intent();
        if (safeIntent == null) {
            return result;
        }
        String rpkLoadPath = safeIntent.getStringExtra("rpk_load_path");
        String rpkLoadAppId = safeIntent.getStringExtra("rpk_load_app_id");
        String rpkLoadHash = safeIntent.getStringExtra("rpk_load_hash");
        String rpkLoadSource = safeIntent.getStringExtra("rpk_load_source");
        String rpkLoadPageuri = safeIntent.getStringExtra("rpk_load_pageuri");
        result.putExtra("rpk_load_path", rpkLoadPath);
        result.putExtra("rpk_load_app_id", rpkLoadAppId);
        result.putExtra("rpk_load_hash", rpkLoadHash);
        result.putExtra("rpk_load_source", rpkLoadSource);
        result.putExtra("rpk_load_pageuri", rpkLoadPageuri);
        String packageName = safeIntent.getStringExtra("rpk_load_package");
        // The package falls back to the page info's package only when the broadcast lacks
        // rpk_load_package; a non-null extra always wins.
        packageName = (packageName == null && pageInfo != null)
                ?pageInfo.getPackageName() : packageName;
        result.putExtra("rpk_load_package", packageName);
        return result;
    }

    /**
     * The page a web app reopens at (BaseLoaderActivity's restart in place): its entry page with
     * the given params, as buildPagePath writes it. appId names the web app, which is the one this
     * receiver holds.
     */
    public String buildUri(String appId, JSONObject params) {
        // Without a recorded appInfo the entry page is "", so the result is "/" plus any params.
        String entryPage = appInfo != null ? appInfo.getWebAppInfo().getEntryPagePath() : "";
        FastLogUtils.iF(TAG, "build entry uri of " + appId);
        return buildPagePath(entryPage, params);
    }

    /**
     * 拼接路由地址
     */
    public String buildPagePath(String path, JSONObject params) {
        // Example: path "pages/a?x=1" with params {y:"2"} gives "/pages/a?x=1&y=2"; path "pages/a"
        // with {y:"2"} gives "/pages/a?y=2"; null or empty params give just "/pages/a". Because
        // the buffer starts with "/", any '?' found is at index 1 or later, so the > 0 test
        // catches every '?' that came from path.
        StringBuilder buffer = new StringBuilder("/" + path);
        int indexOfParam = buffer.toString().indexOf("?");
        if (params != null && params.size() > 0) {
            if (indexOfParam > 0) {
                buffer.append("&");
            } else {
                buffer.append("?");
            }

            for (String key : params.keySet()) {
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.getString(key));
                buffer.append("&");
            }
        }
        String result = buffer.toString();
        // Every pair is written with a trailing '&', so the last one is cut here; a path without
        // params has no trailing '&' to remove.
        return result.endsWith("&") ? result.substring(0, result.length() - 1) : result;

    }

    /**
     * 查找已存在的页面，并按启动模式收集需要finish的页面
     */
    public Class findExistingActivity(String pageName, String loadMode, Intent pageIntent, List<Activity> listNeedFinish) {
        // Walks the activity stack from index 0 upward. The first BaseLoaderActivity whose page
        // name matches supplies the returned class, and the rest are sorted by mode. Example with
        // stack [A, B(page p), C]: singleTask returns B's class, sets CLEAR_TOP|SINGLE_TOP and
        // collects [C]; clearTop collects [B, C]; clearTask collects [A, C]. An empty name or a
        // null intent returns null and collects nothing.
        if (TextUtils.isEmpty(pageName) || pageIntent == null) {
            return null;
        }
        Stack<Activity> activityStack = FastActivityManager.getInstance().getActivityStack();
        boolean find = false;
        Class clazz = null;
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity instanceof BaseLoaderActivity) {
                BaseLoaderActivity page = (BaseLoaderActivity) activity;
                // The !find guard means a later activity with the same page name is treated like
                // any other and, in singleTask, clearTop or clearTask, gets collected too.
                if (pageName.equals(page.getPageName()) && !find) {
                    find = true;
                    clazz = page.getClass();
                    if ("clearTop".equals(loadMode)) {
                        listNeedFinish.add(activity);
                        continue;
                    }
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    continue;
                }
            }

            if ("clearTask".equals(loadMode)) {
                listNeedFinish.add(activity);
            } else if (("singleTask".equals(loadMode) || "clearTop".equals(loadMode)) && find) {
                listNeedFinish.add(activity);
            }

        }
        return clazz;
    }

    /**
     * 解析要启动的 Activity 类
     */
    private Class resolveActivityClass(Context context, String mode, String activityProcess, String pageName, Intent newIntent, List<Activity> listNeedFinish) {
        Class activityClazz = null;
        // The page's configured orientation chooses among the process's page activity classes.
        // "standard" always takes a fresh page class. "singleTask" and "clearTop" reuse a matching
        // activity's class or fall back to the page class. "clearTask" falls back to the loader
        // class. Any other mode returns null.
        PageConfig3 pageConfig =
                PageResolver.getDisplayConfig(context, pageName, AppPageRouter.getInstance().getAppInfo());
        String oritenation = pageConfig != null ? pageConfig.getOrientation() : null;
        switch (mode) {
            case "standard":
                activityClazz = ProcessUtils.getPageActivityClass(activityProcess, oritenation);
                break;
            case "singleTask":
            case "clearTop":
                activityClazz =
                        findExistingActivity(pageName, mode, newIntent, listNeedFinish);
                if (activityClazz == null) {
                    activityClazz = ProcessUtils.getPageActivityClass(activityProcess, oritenation);
                }
                break;
            case "clearTask":
                activityClazz = findExistingActivity(pageName, "clearTask", newIntent, listNeedFinish);
                if (activityClazz == null) {
                    activityClazz = ProcessUtils.getLoaderActivityClass(activityProcess);
                }
                break;
            default:
                break;
        }
        return activityClazz;
    }

    /**
     * 通过路由跳转
     *
     * @param pageUri 页面地址
     * @param params  参数
     */
    private void navigateToPage(String pageUri, JSONObject params) {
        String homePage = appInfo != null ? appInfo.getWebAppInfo().getEntryPagePath() : "";
        // An empty uri or "/" maps to the web app's entry page; otherwise one leading slash is
        // dropped so the path matches the form resolveAlias and the container pages use.
        if (TextUtils.isEmpty(pageUri) || "/".equals(pageUri)) {
            pageUri = homePage;
        } else if (pageUri.startsWith("/")) {
            pageUri = pageUri.substring(1);
        }

        PageManager pageManager = HostComponent.getInstance().getLifecycleListener();
        String path = pageManager.resolveAlias(pageUri);
        pageManager.setEntryPage(path);

        // 此处没办法保证pagecontainer的数量为1， 所以还是得循环判断
        int index = -1;
        int pageCount = pageManager.getStackSize();

        // Searches from the top of the page stack downward, so index ends up as the highest
        // position holding this path, or -1 if none does.
        for (int i = (pageCount - 1); i >= 0; i--) {
            String page = pageManager.getContainer().getPage(i).getFullPath();
            if (page.equals(path)) {
                index = i;
                break;
            }
        }
        boolean isTabPage = pageManager.isTabPage(path);
        String targetPath = buildPagePath(path, params);

        // Tab pages always switch tab. A page not on the stack relaunches when it is the home page
        // and is pushed otherwise. A page found at the bottom (index 0) relaunches. A page found
        // higher up pops everything from it upward and pushes a fresh copy: with pageCount 4 and
        // index 2, navigateBack(2) leaves pages 0 and 1, then the target is pushed.
        if (isTabPage) {
            pageManager.switchTab(targetPath);
        } else if (index < 0) {
            if (homePage.equals(path)) {
                pageManager.reLaunch(targetPath);
            } else {
                pageManager.navigateToPage(targetPath);
            }
        } else {
            if (index == 0 || index >= pageCount) {
                pageManager.reLaunch(targetPath);
            } else {
                pageManager.navigateBack(pageCount - index);
                pageManager.navigateToPage(targetPath);
            }
        }
    }

    /**
     * Moves the task of FastActivityManager's top activity to the front; returns false when the
     * activity service or a top activity is missing, which lets onReceive's web-app branch fall
     * through to navigation.
     */
    private boolean bringTaskToFront(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            Activity topActivity = FastActivityManager.getInstance().getTopActivity();
            if (topActivity != null) {
                activityManager.moveTaskToFront(topActivity.getTaskId(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * 快应用进程启动后会注册一个broadcastReceiver, 用来调起rpk的activity
     */
    public void registerProcessReceiver(Context context, String processName, @NonNull AppInfo2 appInfo) {
        synchronized (lock) {
            // The process whose name equals the host package name never registers this receiver.
            if (FastAppManager.getPackageName().equals(processName)) {
                return;
            }

            // Only the first call for a process name stores appInfo and registers; later calls
            // with the same name change nothing, even with a different AppInfo2.
            if (!receivers.containsKey(processName)) {
                this.appInfo = appInfo;
                receivers.put(processName, bringFrontReceiver);
                IntentFilter intentFilter = new IntentFilter(ACTION_BRING_FASTAPP_FRONT);
                // Broadcasts are delivered only from senders that hold this package-scoped
                // permission.
                String permStr = context.getPackageName() + ".permissions.FASTAPP_BRING_TO_FRONT";
                context.registerReceiver(bringFrontReceiver, intentFilter, permStr, null);
            }
        }
    }

    private void startActivitySafely(Context context, Intent intent) {
        // On system-type hosts the intent is sent as a one-shot PendingIntent with CLEAR_TOP and a
        // cancelled send is dropped; otherwise ActivityStarter starts it directly, and the callers
        // catch ActivityNotFoundException for that path.
        if (HostUtil.isSystemType()) {
            try {
                IntentUtils.getActivityPendingIntent(context, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .send();
            } catch (PendingIntent.CanceledException e) {
            }
        } else {
            ActivityStarter.startContextActivity(context, intent);
        }
    }

    private void startActivityByLaunchMode(String loadMode, Intent pageIntent,
                                           List<Activity> listNeedFinish, Context cxt) {
        // "clearTask" and "clearTop" have their own paths. "singleTask" finishes the collected
        // activities and then starts on top. "standard" and any other mode just start on top.
        if ("clearTask".equals(loadMode)) {
            startClearTaskActivity(pageIntent, cxt, listNeedFinish);

        } else if ("clearTop".equals(loadMode)) {
            startClearTopActivity(pageIntent, cxt, listNeedFinish);

        } else {
            if ("singleTask".equals(loadMode)) {
                finishActivities(listNeedFinish);
            }
            startActivityOnTop(pageIntent, cxt);
        }
    }

    private void startClearTaskActivity(Intent pageIntent, Context cxt, List<Activity> listNeedFinish) {
        // When some activities survive (fewer collected than the stack holds), the collected ones
        // are finished and the page starts in a new task. When all would go, NEW_TASK|CLEAR_TASK
        // lets the system clear the task instead. Example: stack size 3 with 2 collected finishes
        // those 2.
        if (listNeedFinish.size() < FastActivityManager.getInstance().getStackSize()) {
            pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finishActivities(listNeedFinish);
        } else {
            pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            startActivitySafely(cxt, pageIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void startClearTopActivity(Intent pageIntent, Context cxt, List<Activity> listNeedFinish) {
        try {
            // Same size test as the clearTask path. If some activities survive, the collected ones
            // are finished first, and the start then goes from the top activity so the page joins
            // that task. If every activity was collected, the task is cleared by flags instead.
            if (listNeedFinish.size() < FastActivityManager.getInstance().getStackSize()) {
                finishActivities(listNeedFinish);
                Activity currentTopActivity = FastActivityManager.getInstance().getTopActivity();
                if (currentTopActivity != null) {
                    startActivitySafely(currentTopActivity, pageIntent);
                } else {
                    pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(cxt, pageIntent);
                }
            } else {
                pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivitySafely(cxt, pageIntent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    private void startActivityOnTop(Intent pageIntent, Context cxt) {
        // An Activity context can start another activity without NEW_TASK; the fallback to the
        // receiver's non-activity context needs NEW_TASK, as Android requires.
        Activity currentTopActivity = FastActivityManager.getInstance().getTopActivity();
        try {
            if (currentTopActivity != null) {
                startActivitySafely(currentTopActivity, pageIntent);
            } else {
                pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(cxt, pageIntent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 卸载快应用时取消注册receiver.
     * 此处只有在最后一个activity finish的时候执行卸载广播的操作
     */
    public void unregisterProcessReceiver(Context context, String processName) {
        // The shared receiver stays registered while any fast-app activity is on the stack, or
        // while a page is being replaced or recreated, so those transitions can still be brought
        // to the front.
        if (FastActivityManager.getInstance().getStackSize() != 0) {
            return;
        }

        if(PageReplaceState.getInstance().isReplacePage()||
                PageReplaceState.getInstance().isRecreating()){
            FastLogUtils.iF(TAG,"page is replacing or recreating. do not unregister broadcast.");
            return;
        }

        synchronized (lock) {
            if (receivers.containsKey(processName)) {
                receivers.remove(processName);
                context.unregisterReceiver(bringFrontReceiver);
            }
        }
    }
}
