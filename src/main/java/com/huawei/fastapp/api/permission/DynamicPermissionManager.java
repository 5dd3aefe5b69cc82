/*
 * Runs runtime-permission requests one at a time through a static queue shared by all instances.
 * handleRequest filters a request, enqueues it and calls processNextRequest, which under LOCK
 * polls until a request needs the system dialog, answering or dropping the others directly; that
 * request stays in currentRequest until handleResult or releaseCurrent frees it. Permissions
 * stamped within the last 48 hours while exemption is enabled, and permissions the listener marks
 * as no-more-prompts, are answered with -1 without asking. Results mark no-more-prompts, may open
 * location or notification guides and stamp times in PermissionTimeStore; request code 56 skips
 * the 48-hour and no-more-prompts filters.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.NotificationGuideHelper;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionHelper2;
import com.huawei.fastapp.PermissionTimeStore;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.PermissionsGuideHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.ISystemDPListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DynamicPermissionManager implements PermissionHandler {
    public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";
    public static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * These two keys, not permission names, are what handlePermissionGuide passes to
     * shouldShowRationale.
     */
    public static final String NOTIFY_PERMISSION_KEY = "notify_permission";
    public static final String LOCATION_PERMISSION_KEY = "location_permission";
    public static final String TAG = "SystemDynamicPermissionImpl";
    /**
     * processNextRequest holds this while it checks and sets currentRequest, so two calls to it
     * cannot start two system requests at once.
     */
    public static final Object LOCK = new Object();
    /**
     * Static, so every instance feeds one queue; the concurrent queue lets enqueueRequest add
     * without taking LOCK.
     */
    public static final ConcurrentLinkedQueue<PermissionRequest2> requestQueue = new ConcurrentLinkedQueue<>();
    /**
     * The request whose system dialog is pending; null lets processNextRequest start another.
     * volatile so the writes made outside LOCK by handleResult, releaseCurrent and clearRequests
     * are seen there.
     */
    public static volatile PermissionRequest2 currentRequest = null;
    /**
     * Holds the no-more-prompts marks; while null, nothing is intercepted and no mark is recorded
     * or removed.
     */
    public ISystemDPListener listener;
    /**
     * The reason dialog; at most one exists because showReasonDialog returns while this is
     * non-null.
     */
    public AlertDialog dialog;
    public PermissionGuideDialog locationPermissionGuide;
    public PermissionGuideDialog notificationPermissionGuide;
    public LocationGuideHelper locationGuide;
    public NotificationGuideHelper notificationGuideProvider;

    /**
     * A request whose activity was collected, is finishing or is destroyed is invalid, and
     * processNextRequest drops it without a callback.
     */
    public static boolean isRequestActivityValid(PermissionRequest2 rpkSDPRequest) {
        if (rpkSDPRequest == null) {
            return false;
        }
        final WeakReference<Activity> activityRef = rpkSDPRequest.activityRef;
        if (activityRef == null) {
            return false;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        return !(activity.isDestroyed() || activity.isFinishing());
    }

    public static boolean shouldRequestPermission(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        long systemDynamicPermissionTime = PermissionTimeStore.getSystemDynamicPermissionTime(str);
        StringBuilder sb = new StringBuilder();
        sb.append("shouldRequestPermission currentTime ");
        sb.append(currentTimeMillis);
        sb.append(" lastCheckTime ");
        sb.append(systemDynamicPermissionTime);
        sb.append(" permission: ");
        sb.append(str);
        // 172800000 ms is 48 hours and a stored time of 0 means never stamped. With exemption
        // enabled, a permission stamped 50 hours ago may be asked and one stamped 10 hours ago may
        // not; with exemption disabled every permission may be asked.
        return 0 == systemDynamicPermissionTime
                || currentTimeMillis - systemDynamicPermissionTime > 172800000
                || !PermissionUtils3.isExemptionEnabled();
    }

    public static boolean isLocationPermission(String str) {
        return FINE_LOCATION_PERMISSION.equals(str)
                || COARSE_LOCATION_PERMISSION.equals(str)
                || BACKGROUND_LOCATION_PERMISSION.equals(str);
    }

    public static boolean isNotificationPermission(String str) {
        return POST_NOTIFICATIONS_PERMISSION.equals(str);
    }

    /**
     * Undoes showReasonDialog: the window returns to full opacity and the window flag it added is
     * cleared.
     */
    public static void restoreWindowAlpha(Activity activity, DialogInterface dialogInterface) {
        activity.getWindow().getAttributes().alpha = 1.0f;
        activity.getWindow().clearFlags(2);
    }

    public void setListener(ISystemDPListener systemDPListener) {
        listener = systemDPListener;
        FastLogUtils.iF(TAG, "setSystemDynamicPermissionListener end");
    }

    /**
     * Only drops the queued and current requests; the dialog and guides stay until dismissDialog
     * or dismissGuides.
     */
    public void reset() {
        clearRequests();
    }

    /**
     * While the preference reads false, the guide is created once and shown on each call; once it
     * reads true, any existing guide is released and dropped. createPermissionGuide may return
     * null, and then nothing is shown.
     */
    public final void checkLocationGuide(final Activity activity) {
        if (locationGuide == null) {
            locationGuide = new LocationGuideHelper();
        }
        if (!PermissionsGuideHelper.getBooleanPref(activity, "guide_check_location_permission")) {
            if (locationPermissionGuide == null) {
                locationPermissionGuide = locationGuide.createPermissionGuide(activity);
            }
            if (locationPermissionGuide != null) {
                locationPermissionGuide.show();
            }
        } else if (locationPermissionGuide != null) {
            locationPermissionGuide.release();
            locationPermissionGuide = null;
        }
    }

    /**
     * Same pattern as checkLocationGuide, driven by the notification preference.
     */
    public final void checkNotificationGuide(final Activity activity) {
        if (notificationGuideProvider == null) {
            notificationGuideProvider = new NotificationGuideHelper();
        }
        if (!PermissionsGuideHelper.getBooleanPref(activity, "guide_check_notification_permission")) {
            if (notificationPermissionGuide == null) {
                notificationPermissionGuide = notificationGuideProvider.createGuide(activity);
            }
            PermissionGuideDialog permissionGuideDialog = notificationPermissionGuide;
            if (permissionGuideDialog != null) {
                permissionGuideDialog.show();
            }
        } else if (notificationPermissionGuide != null) {
            notificationPermissionGuide.release();
            notificationPermissionGuide = null;
        }
    }

    public final void showPermissionReason(final Activity activity, String[] strArr) {
        if (activity == null || strArr == null || strArr.length == 0) {
            FastLogUtils.eF(TAG, "showPermissionReasonDialog activity or permissions is null.");
            return;
        }
        // Runs only on devices that are neither EMUI 11 or above nor Honor; per the log below,
        // those show usage reasons themselves.
        if (!EmuiVersionUtil.getInstance().isEmui11OrAbove() && !DeviceInfoUtil2.isHonor()) {
            List<String> arrayList = new ArrayList<>(strArr.length);
            arrayList.addAll(Arrays.asList(strArr));
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                // A result of 0 counts as granted, so only permissions still missing go into the
                // reason text.
                if (PermissionUtils.checkSelfPermission(activity, it.next()) == 0) {
                    it.remove();
                }
            }
            List<String> permissionGroups = PermissionUtils3.getPermissionGroups(arrayList);
            if (permissionGroups == null || permissionGroups.size() == 0) {
                FastLogUtils.eF(TAG, "showPermissionReasonDialog permissionGroupList is null.");
                return;
            }
            final PermissionUtils3.PermissionReason buildPermissionDialogInfo =
                    PermissionUtils3.buildPermissionDialogInfo(activity, permissionGroups);
            if (buildPermissionDialogInfo == null) {
                FastLogUtils.eF(TAG, "showPermissionReasonDialog permissionReason is null.");
                return;
            } else {
                // Posted to the UI thread because the dialog is created and shown and the window
                // attributes are changed.
                activity.runOnUiThread(() -> showReasonDialog(activity, buildPermissionDialogInfo));
                return;
            }
        }
        FastLogUtils.iF(TAG, "showPermissionReasonDialog EMUI11 and X support showing the reason of permission using.");
    }

    /**
     * true records str as no-more-prompts with the listener and false removes the mark; nothing
     * happens for an empty name or without a listener.
     */
    public void updateNoMorePrompts(String str, boolean z) {
        if (TextUtils.isEmpty(str) || listener == null) {
            return;
        }
        if (z) {
            listener.recordNoMorePromptsPermission(str);
        } else {
            listener.removeNoMorePromptsPermission(str);
        }
    }

    @Override
    public void onPermissionsResult(Activity activity, String[] strArr, int[] iArr) {
        StringBuilder sb = new StringBuilder();
        sb.append("Activity:onRequestPermissionsResult(),");
        sb.append(Arrays.toString(strArr));
        sb.append("|");
        sb.append(Arrays.toString(iArr));
        // Any null argument or arrays of different length are ignored, so nothing is marked or
        // stamped.
        if (activity == null || strArr == null || iArr == null || strArr.length != iArr.length) {
            return;
        }
        for (int i = 0; i < strArr.length; i++) {
            // Non-zero means denied. When the system no longer offers a rationale, the denial is
            // taken as the user choosing not to be asked again; otherwise a location or
            // notification guide may be shown.
            if (iArr[i] != 0) {
                if (!PermissionHelper2.shouldShowRequestPermissionRationale(activity, strArr[i])) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("onRequestPermissionsResult(),");
                    sb2.append("User Select \"no more prompts after prohibition\" for ");
                    sb2.append(strArr[i]);
                    updateNoMorePrompts(strArr[i], true);
                } else {
                    handlePermissionGuide(activity, strArr, i);
                }
                // requestSystemPermissions normally stamped this permission already, so with
                // exemption enabled that younger stamp is kept and the 48 hours still count from
                // the request.
                if (shouldRequestPermission(strArr[i])) {
                    PermissionTimeStore.recordSystemDynamicPermissionTime(strArr[i]);
                }
            }
        }
    }

    @Override
    public boolean filterRequest(PermissionRequest2 rpkSDPRequest) {
        String[] strArr;
        if (rpkSDPRequest == null) {
            strArr = new String[0];
        } else {
            strArr = rpkSDPRequest.permissions;
        }
        // A null request becomes an empty array, so the method returns false here before
        // rpkSDPRequest is dereferenced.
        if (strArr.length <= 0) {
            return false;
        }
        if (rpkSDPRequest.activityRef.get() == null) {
            return false;
        }
        int i = rpkSDPRequest.requestCode;
        PermissionCallback permissionCallback = rpkSDPRequest.callback;
        // One marked permission drops the whole request; interceptNoMorePrompts has already sent
        // -1 for the marked ones only.
        if (interceptNoMorePrompts(strArr, i, permissionCallback)) {
            return false;
        }
        Activity activity = rpkSDPRequest.activityRef.get();
        // Request code 56 keeps every permission, skipping the 48-hour filter.
        if (i != 56) {
            strArr = filterRequestablePermissions(strArr, activity, permissionCallback, i);
        }
        if (strArr != null && strArr.length > 0) {
            // The request is narrowed in place, so the queued request asks only for the
            // permissions still allowed.
            rpkSDPRequest.permissions = strArr;
            return true;
        }
        return false;
    }

    /**
     * Stamps are written before the system dialog opens, so the 48-hour window counts from the
     * request rather than the answer; code 56 is never stamped here. The reason dialog is shown
     * after the system request is made.
     */
    @Override
    public synchronized void requestSystemPermissions(Activity activity, PermissionRequest2 rpkSDPRequest) {
        String[] strArr = rpkSDPRequest.permissions;
        if (rpkSDPRequest.requestCode != 56) {
            for (String str : strArr) {
                if (shouldRequestPermission(str)) {
                    PermissionTimeStore.recordSystemDynamicPermissionTime(str);
                }
            }
        }
        PermissionHelper2.requestPermissions(activity, strArr, rpkSDPRequest.requestCode);
        showPermissionReason(activity, strArr);
    }

    /**
     * Holding the permission also clears any no-more-prompts mark left by an earlier denial, so it
     * can be requested again.
     */
    public boolean checkPermissionGranted(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        boolean hasPermission = hasPermission(context, str);
        if (hasPermission) {
            updateNoMorePrompts(str, false);
        }
        return hasPermission;
    }

    @Override
    public boolean hasPermission(Context context, String str) {
        return PermissionUtils.checkSelfPermission(context, str) == 0;
    }

    /**
     * Always false, so handlePermissionGuide always goes on to the guide checks.
     */
    @Override
    public boolean shouldShowRationale(Context context, String str) {
        return false;
    }

    /**
     * A null or empty array counts as all granted. Checking stops at the first missing permission,
     * and each granted one checked before it has its mark cleared.
     */
    public final boolean areAllPermissionsGranted(Context context, String[] strArr) {
        if (strArr == null) {
            return true;
        }
        for (String str : strArr) {
            if (!checkPermissionGranted(context, str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void enqueueRequest(PermissionRequest2 rpkSDPRequest) {
        if (rpkSDPRequest == null) {
            return;
        }
        requestQueue.add(rpkSDPRequest);
    }

    /**
     * The reason dialog and guides are not touched here.
     */
    public void clearRequests() {
        currentRequest = null;
        requestQueue.clear();
    }

    public void dismissGuides() {
        if (locationPermissionGuide != null) {
            locationPermissionGuide.release();
            locationPermissionGuide = null;
        }
        if (notificationPermissionGuide != null) {
            notificationPermissionGuide.release();
            notificationPermissionGuide = null;
        }
    }

    /**
     * Advances without processing a result: the dialog is dismissed, the slot is freed and the
     * next queued request may start.
     */
    public void releaseCurrent() {
        dismissDialog();
        currentRequest = null;
        processNextRequest();
    }

    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // IllegalStateException or IllegalArgumentException from dismiss is swallowed, and the
        // field is still cleared so showReasonDialog can create a new dialog.
        try {
            dialog.dismiss();
        } catch (IllegalStateException | IllegalArgumentException unused) {
        }
        dialog = null;
    }

    /**
     * Every permission gets the same code; callers pass 0 when all are granted and -1 when denied
     * or not asked. Nothing is sent without a callback or array.
     */
    public final void notifyPermissionCallback(int requestCode, String[] strArr, int result, PermissionCallback permissionCallback) {
        StringBuilder sb = new StringBuilder();
        sb.append("callbackGrantPermission(),");
        sb.append(requestCode);
        sb.append("|");
        sb.append(Arrays.toString(strArr));
        if (permissionCallback == null || strArr == null) {
            return;
        }
        int[] iArr = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            iArr[i] = result;
        }
        permissionCallback.onPermissionCallback(requestCode, strArr, iArr);
    }

    /**
     * Each permission outside the 48-hour window is kept; its timestamp is recorded when the
     * system request is made. For blocked ones, one toast is shown per distinct reason text unless
     * toasts are suppressed. If everything is blocked, the callback gets -1
     * for the whole original array. Returns null when nothing is left.
     */
    public final String[] filterRequestablePermissions(@NonNull String[] strArr, Context context, PermissionCallback permissionCallback, int i) {
        boolean z = false;
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        for (String str : strArr) {
            if (shouldRequestPermission(str)) {
                arrayList.add(str);
            } else {
                AppContext2 appContext2 = AppContext2.INSTANCE;
                if (appContext2.getAppInfo() != null && !appContext2.getAppInfo().isToastSuppressed()
                        && PermissionUtils3.hasPermissionReason(str)) {
                    String permissionReason = PermissionUtils3.getPermissionReason(context, str, false);
                    // Each reason text is toasted only the first time it appears, so permissions
                    // sharing a text produce one toast; toast duration 0 is Toast.LENGTH_SHORT.
                    if (!arrayList2.contains(permissionReason)) {
                        arrayList2.add(permissionReason);
                        Toast.makeText(context, permissionReason, 0).show();
                        z = true;
                    }
                }
            }
        }
        // Example: two permissions both stamped an hour ago with exemption enabled give -1 for
        // both original names and a null return, so filterRequest rejects the request.
        if (permissionCallback != null && arrayList.isEmpty()) {
            int[] iArr = new int[strArr.length];
            Arrays.fill(iArr, -1);
            permissionCallback.onPermissionCallback(i, strArr, iArr);
        }
        if (arrayList.isEmpty()) {
            FastLogUtils.iF(TAG, "Do not repeatedly request permissions within 48 hours.");
            return null;
        }
        return arrayList.toArray(new String[0]);
    }

    /**
     * Only strArr[i] is examined; a permission that is neither location nor notification opens no
     * guide.
     */
    public final void handlePermissionGuide(Activity activity, String[] strArr, int i) {
        if (isLocationPermission(strArr[i])) {
            if (shouldShowRationale(activity, LOCATION_PERMISSION_KEY)) {
                return;
            }
            checkLocationGuide(activity);
        }
        if (isNotificationPermission(strArr[i])) {
            if (shouldShowRationale(activity, NOTIFY_PERMISSION_KEY)) {
                return;
            }
            checkNotificationGuide(activity);
        }
    }

    public final void processNextRequest() {
        PermissionRequest2 rpkSDPRequest;
        synchronized (LOCK) {
            // Returns at once while a request is pending; only handleResult, releaseCurrent or
            // clearRequests free the slot.
            if (currentRequest != null) {
                return;
            }
            // Polls until one request needs the system dialog or the queue is empty; each request
            // answered or dropped on the way frees the slot for the next.
            while (true) {
                if (currentRequest != null) {
                    return;
                }
                currentRequest = requestQueue.poll();
                rpkSDPRequest = currentRequest;
                if (rpkSDPRequest == null) {
                    return;
                } else if (!isRequestActivityValid(rpkSDPRequest)) {
                    currentRequest = null;
                } else {
                    // Already held permissions get 0 for all without any dialog.
                    if (areAllPermissionsGranted(currentRequest.activityRef.get(), currentRequest.permissions)) {
                        notifyPermissionCallback(
                                currentRequest.requestCode, currentRequest.permissions, 0, currentRequest.callback);
                        currentRequest = null;
                    } else if (interceptNoMorePrompts(
                            currentRequest.permissions, currentRequest.requestCode, currentRequest.callback)) {
                        // The callback got -1 for the marked permissions only; the rest of this
                        // request receive no result.
                        currentRequest = null;
                    } else {
                        Activity activity = currentRequest.activityRef.get();
                        String currentProcessName = PackageNameUtil.getCurrentProcessName(activity);
                        // A process not in the foreground gets -1 for every permission instead of
                        // a dialog.
                        if (!PackageNameUtil.isProcessForeground(activity, currentProcessName)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("app running background:");
                            sb.append(currentProcessName);
                            notifyPermissionCallback(
                                    currentRequest.requestCode, currentRequest.permissions, -1, currentRequest.callback);
                            currentRequest = null;
                        } else {
                            // Returns with currentRequest still set, blocking the queue until the
                            // result is handled or the request is released.
                            requestSystemPermissions(activity, currentRequest);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed creation leaves dialog null, so a later call can try again.
     */
    public final void showReasonDialog(final Activity activity, PermissionUtils3.PermissionReason permissionReason) {
        if (dialog != null) {
            return;
        }
        dialog = PermissionDialogFactory.createPermissionDialog(activity, permissionReason.getPermissionName(),
                permissionReason.getPermissionReason());
        if (dialog == null) {
            return;
        }
        // Dims the activity window to 90 percent while the dialog is up; the dismiss listener
        // restores it, including when dismissDialog closes the dialog.
        activity.getWindow().getAttributes().alpha = 0.9f;
        activity.getWindow().addFlags(2);
        dialog.setOnDismissListener(dialogInterface -> restoreWindowAlpha(activity, dialogInterface));
        dialog.show();
    }

    /**
     * currentRequest must be null before processNextRequest, which otherwise returns without
     * starting the next request.
     */
    public final void handleResult(Activity activity, String[] strArr, int[] iArr) {
        dismissDialog();
        onPermissionsResult(activity, strArr, iArr);
        currentRequest = null;
        processNextRequest();
    }

    /**
     * Rejected requests never reach the queue. filterRequest has already answered marked or
     * time-blocked ones; requests with no permissions or a collected activity get no callback.
     */
    public void handleRequest(PermissionRequest2 rpkSDPRequest) {
        if (!filterRequest(rpkSDPRequest)) {
            return;
        }
        enqueueRequest(rpkSDPRequest);
        processNextRequest();
    }

    /**
     * Example: with A marked and B not, the callback receives only A with -1 and true is returned.
     * Code 56 or a missing listener never intercepts.
     */
    public boolean interceptNoMorePrompts(@NonNull String[] strArr, @IntRange(from = 0) int requestCode, PermissionCallback permissionCallback) {
        if (listener == null || requestCode == 56) {
            return false;
        }
        ArrayList arrayList = new ArrayList();
        for (String str : strArr) {
            if (listener.checkNoMorePromptsPermission(str)) {
                StringBuilder sb = new StringBuilder();
                sb.append("requestPermissions()");
                sb.append(str);
                sb.append(" has been selected to \"no more  prompts after prohibition\" by user");
                arrayList.add(str);
            }
        }
        if (arrayList.isEmpty()) {
            return false;
        }
        if (permissionCallback != null) {
            int[] iArr = new int[arrayList.size()];
            Arrays.fill(iArr, -1);
            permissionCallback.onPermissionCallback(requestCode, (String[]) arrayList.toArray(new String[0]), iArr);
        }
        return true;
    }

    public static class PermissionRequest2 {
        /**
         * Weak, so a queued request does not keep its activity alive; once the activity is
         * collected, the request counts as invalid.
         */
        public WeakReference<Activity> activityRef;
        public String[] permissions;
        public int requestCode;
        public PermissionHandler.PermissionCallback callback;

        public PermissionRequest2(Activity activity, String[] strArr, int i, PermissionHandler.PermissionCallback permissionCallback) {
            activityRef = new WeakReference<>(activity);
            permissions = strArr;
            requestCode = i;
            callback = permissionCallback;
        }
    }
}
