/*
 * Works through a queue of notification permission requests, one decision at a time, with
 * currentRequest acting as the in-flight marker. processNext looks at the head of the queue. If a
 * shell app is installed for the package, its notification state is queried and
 * onShellPermissionResult handles the answer. Otherwise checkAndAuthorize checks the stored
 * dynamic permission, or shows a guide dialog, and handleAgreement acts on the outcome. An agreed
 * request goes on to the POST_NOTIFICATIONS runtime request, and its result comes back through
 * onPermissionResult. Most outcomes settle every queued request together and then clear both the
 * queue and currentRequest, so processNext can start again.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NotificationPermissionManager {
    public static final String TAG;
    public DynamicPermission dynamicPermission;
    /**
     * Non-null while a decision is in progress; processNext does nothing until it is cleared.
     */
    public PermissionRequest2 currentRequest;
    /**
     * A concurrent queue, so requests can be added from any thread. Its iterators do not throw
     * when the queue is cleared during a loop, which requestNotificationPermission can do inside
     * handleAgreement's loop.
     */
    public final ConcurrentLinkedQueue<PermissionRequest2> requestQueue = new ConcurrentLinkedQueue<>();

    /**
     * verifyShellApp, and from there the guide dialog call, runs on the shared executor instead of
     * the caller's thread.
     */
    public final void checkInBackground(final Context context, final String pkgName) {
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NotificationPermissionManager.this.verifyShellApp(context, pkgName);
            }
        });
    }

    /**
     * Null is ignored. Adding a request does not start processing; processNext must be called for
     * that.
     */
    public void enqueue(PermissionRequest2 request) {
        if (request == null) {
            return;
        }
        this.requestQueue.add(request);
    }

    /**
     * On API 33 and up, if the permission is already granted, every queued request is told true at
     * once. Otherwise the runtime request is made, or reported as denied when the context is not
     * an Activity.
     */
    public final void requestNotificationPermission(Context activity, int requestCode, PermissionUtils2.PermissionCallback callBack) {
        // Below API 33 there is no runtime permission for notifications. Each valid queued request
        // gets the granted notice, and the queue is cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Iterator<PermissionRequest2> it = this.requestQueue.iterator();
            while (it.hasNext()) {
                PermissionRequest2 next = it.next();
                if (next.isValid()) {
                    dispatchGrantedNotice(next.contextRef.get());
                }
            }
            this.currentRequest = null;
            this.requestQueue.clear();
            return;
        }
        if (isPostNotificationGranted(activity)) {
            Iterator<PermissionRequest2> it2 = this.requestQueue.iterator();
            while (it2.hasNext()) {
                it2.next().onPermissionResult(true);
            }
            this.currentRequest = null;
            this.requestQueue.clear();
            return;
        }
        requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, requestCode, callBack);
    }

    /**
     * A null context counts as disagreement, which settles and clears the whole queue. A stored
     * permission counts as agreement. Otherwise the guide dialog is requested off the calling
     * thread.
     */
    public final void checkAndAuthorize(Context activity, String packageName) {
        if (activity == null) {
            handleAgreement(false);
        } else if (!hasDynamicPermission(activity, packageName)) {
            fetchAgreementAsync(activity, packageName);
        } else {
            handleAgreement(true);
        }
    }

    /**
     * The DynamicPermission is created once, with the first context passed in, and reused for
     * later calls whatever context they supply.
     */
    public final boolean hasDynamicPermission(Context activity, String packageName) {
        if (this.dynamicPermission == null) {
            this.dynamicPermission = new DynamicPermission(activity);
        }
        return this.dynamicPermission.checkPermission(packageName, "NOTIFYCATION");
    }

    /**
     * The head is peeked rather than removed, so it stays in the queue and is settled together
     * with the rest.
     */
    public void processNext() {
        if (this.currentRequest != null) {
            return;
        }
        PermissionRequest2 request = this.requestQueue.peek();
        this.currentRequest = request;
        if (request == null) {
            return;
        }
        // An installed shell app takes over the decision, and the answer arrives later through
        // onShellPermissionResult.
        if (isShellAppPermitted(request.contextRef.get(), this.currentRequest.packageName)) {
            return;
        }
        checkAndAuthorize(this.currentRequest.contextRef.get(), this.currentRequest.packageName);
    }

    /**
     * The result callback captures this package and context, which onShellPermissionResult needs
     * for its fallback.
     */
    public final void registerShellCheck(final Context activity, final String packageName) {
        ShellAppPermissionChecker.getInstance().queryNotificationState(activity, packageName,
                state -> NotificationPermissionManager.this.onShellPermissionResult(packageName, activity, state));
    }

    /**
     * Gives false below API 33, but requestNotificationPermission handles those versions before it
     * calls this check.
     */
    public final boolean isPostNotificationGranted(Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils2.hasPermission(activity, "android.permission.POST_NOTIFICATIONS");
        }
        return false;
    }

    /**
     * Dismisses both guide dialogs and the granted notice, then forgets all pending requests so
     * the next processNext starts fresh.
     */
    public void reset() {
        NotificationGuideManager2.getInstance().dismissDialog();
        NotificationGuideManager.getInstance().dismissDialog();
        PermissionGrantedNotice.getInstance().dismiss();
        this.requestQueue.clear();
        this.currentRequest = null;
    }

    /**
     * On agreement the queue and currentRequest are left for the permission step to settle. On
     * refusal every request is told, and both are cleared.
     */
    public final void handleAgreement(boolean agree) {
        if (agree) {
            Iterator<PermissionRequest2> it = this.requestQueue.iterator();
            while (it.hasNext()) {
                PermissionRequest2 next = it.next();
                // Only requests whose isAgreed(true) returns true go on to the runtime permission
                // request, each with its own context, code and callback.
                if (next.isAgreed(true)) {
                    requestNotificationPermission(next.contextRef.get(), next.requestCode, next.permissionCallback);
                }
            }
            return;
        }
        Iterator<PermissionRequest2> it2 = this.requestQueue.iterator();
        while (it2.hasNext()) {
            it2.next().isAgreed(false);
        }
        this.currentRequest = null;
        this.requestQueue.clear();
    }

    /**
     * Results are ignored when nothing is in flight or the code differs from the current request's
     * code. A matching result goes to every queued request, not only the current one.
     */
    public void onPermissionResult(boolean isGranted, int requestCode) {
        PermissionRequest2 request = this.currentRequest;
        if (request == null || requestCode != request.requestCode) {
            return;
        }
        Iterator<PermissionRequest2> it = this.requestQueue.iterator();
        while (it.hasNext()) {
            it.next().notifyResult(isGranted);
        }
        this.currentRequest = null;
        this.requestQueue.clear();
    }

    /**
     * Returns true only when a context exists and the shell APK for the package is installed. In
     * that case the asynchronous state query has already been started.
     */
    public final boolean isShellAppPermitted(Context activity, String packageName) {
        if (activity == null) {
            FastLogUtils.wF(TAG, "checkShellAppPermission context error");
            return false;
        }
        if (!AppUtils.isShellApkInstalled(activity, packageName)) {
            return false;
        }
        registerShellCheck(activity, packageName);
        return true;
    }

    /**
     * -1 records a guide failure and falls back to the normal authorization path, without clearing
     * the queue. Any other code clears that failure mark, and 0 is passed to each request as true.
     */
    public final void onShellPermissionResult(String packageName, Context activity, int statusCode) {
        if (statusCode == -1) {
            PushMessageStore.markNotifyGuideFailed(packageName);
            checkAndAuthorize(activity, packageName);
            return;
        }
        PushMessageStore.clearNotifyGuideFail(packageName);
        Iterator<PermissionRequest2> it = this.requestQueue.iterator();
        while (it.hasNext()) {
            if (it.next().isNotificationsDisabled(statusCode == 0)) {
                // The background check uses the current request's context and package, not the
                // request being iterated.
                checkInBackground(this.currentRequest.contextRef.get(), this.currentRequest.packageName);
            }
        }
        this.currentRequest = null;
        this.requestQueue.clear();
    }

    public final void notifyPermissionGrantedOnBackground(Context activity) {
        notifyPermissionGranted(activity);
    }

    public final void queryAgreement(final Context activity, String packageName) {
        queryAppState(activity, packageName, new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgreed) {
                NotificationPermissionManager.this.handleAgreement(isAgreed);
            }
        });
    }

    public final void verifyShellApp(Context activity, String appName) {
        prepareAppConfig(activity, appName);
    }

    /**
     * When the context is an Activity, the request goes through PermissionUtils2. Otherwise the
     * callback runs at once, on the calling thread.
     */
    public final void requestPermissions(Context context, String[] permissions, int requestCode, PermissionUtils2.PermissionCallback callBack) {
        if (context instanceof Activity) {
            PermissionUtils2.requestPermissions((Activity) context, permissions, requestCode, callBack);
        } else {
            // Without an activity the request cannot be shown, so report every permission as denied
            int[] results = new int[permissions.length];
            // -1 matches PackageManager.PERMISSION_DENIED, so one requested permission yields
            // results of {-1}.
            Arrays.fill(results, -1);
            callBack.onPermissionCallback(requestCode, permissions, results);
        }
    }

    public final void notifyPermissionGranted(Context activity) {
        PermissionGrantedNotice.getInstance().show(activity);
    }

    /**
     * A null context is skipped. Off the main looper, the notice is handed to the shared executor;
     * on the main looper, it is shown directly.
     */
    public final void dispatchGrantedNotice(final Context activity) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPools2.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    NotificationPermissionManager.this.notifyPermissionGrantedOnBackground(activity);
                }
            });
        } else {
            notifyPermissionGranted(activity);
        }
    }

    public final void queryAppState(Context activity, String packageName, DynamicPermissionListener callBack) {
        NotificationGuideManager.getInstance().showGuideDialog(activity, packageName, callBack);
    }

    /**
     * queryAgreement, and with it the guide dialog call, runs on the shared executor. Its answer
     * comes back through handleAgreement.
     */
    public final void fetchAgreementAsync(final Context activity, final String packageName) {
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NotificationPermissionManager.this.queryAgreement(activity, packageName);
            }
        });
    }

    public final void prepareAppConfig(Context activity, String appId) {
        NotificationGuideManager2.getInstance().showGuideDialog(activity, appId);
    }

    static {
        TAG = "";
    }
}
