/*
 * Manages runtime permission prompts for packages run by the host and stores each user choice in
 * the SQLite table "rpkPer". That table has one row per package, with a column per permission name
 * and a "_TIME" column for the moment of a denial. A caller submits a PermissionRequest2 through
 * requestPermission, which checks canRequest, adds the request to a static queue and calls
 * processNextRequest. processNextRequest shows at most one dialog at a time by holding the active
 * request in the static currentRequest. A button click reaches finishRequest, which stores the
 * choice through notifyResult, fires the request's callback, clears currentRequest and then moves
 * on to the next queued request.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.InstalledAppPermissionInfo;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.ServiceExceptionInfo;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Dynamic Permission implementation
 */
public class DynamicPermissionImpl implements PermissionService {
    public final static String TAG = "DynamicPermissionImpl";
    public static final String TIME_SUFFIX = "_TIME";
    /**
     * Shared by all instances. Requests wait here in arrival order until processNextRequest polls
     * them, and cancelAllRequests drains it, answering each one false.
     */
    public static final ConcurrentLinkedQueue<PermissionRequest2> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Lists of weak references to shown dialogs, keyed by the hashCode of the service instance
     * that showed them. trackDialog adds to a list and dismissDialogs dismisses the dialogs and
     * clears it.
     */
    public static final ConcurrentHashMap<Integer, List<WeakReference<Dialog>>> dialogsByInstance
            = new ConcurrentHashMap<>(5);
    /**
     * Holds the activity that hosted the latest dialog of each service instance, keyed like
     * dialogsByInstance. dismissDialogs drops both entries once this activity is gone or
     * destroyed.
     */
    public static final ConcurrentHashMap<Integer, WeakReference<Activity>> activitiesByInstance
            = new ConcurrentHashMap<>(5);

    /**
     * Permission column names that queryRequestedPermissions reads from a package row, in this
     * order; the static block below fills it once at class load.
     */
    public static final List<String> permissionNames = new ArrayList<>();
    /**
     * Guards processNextRequest so that only one thread at a time takes a request off the queue
     * and decides whether to show it.
     */
    public static final Object LOCK = new Object();

    static {
        permissionNames.add("NOTIFYCATION");
        permissionNames.add("SILENT_NOTIFYCATION");
        permissionNames.add("READ_PHONE_STATE");
        permissionNames.add("ACCESS_FINE_LOCATION");
        permissionNames.add("CAMERA");
        permissionNames.add("STORAGE_READ");
        permissionNames.add("RECORD_AUDIO");
        permissionNames.add("WRITE_CALENDAR");
        permissionNames.add("ACTIVITY_RECOGNITION");
        permissionNames.add("WRITE_EXTERNAL_STORAGE");

        // CAR_INFO_VIN is listed only when HostUtil.isSystemType() holds at class load, so on
        // other hosts queryRequestedPermissions never reads that column.
        if (HostUtil.isSystemType()) {
            permissionNames.add("CAR_INFO_VIN");
        }
        permissionNames.add("NEARBY_DEVICES");
        permissionNames.add("ACCESS_CLIPBOARD");
        permissionNames.add("WRITE_CLIPBOARD");
        permissionNames.add("QUERY_ALL_PACKAGES");
        permissionNames.add("QUERY_DEVICE_SENSOR");
    }

    /**
     * Click listener for the dialogs that report plain view clicks: the location dialog and the
     * flag-selected variant. onDialogButtonClicked maps the clicked button id to a stored value.
     */
    public final View.OnClickListener clickListener = v -> onDialogButtonClicked(v);

    /**
     * The request whose dialog is showing, or null when none is. It is static so all instances
     * share the one-dialog-at-a-time rule, and volatile so reads outside LOCK, as in
     * cancelAllRequests and onDialogButtonClicked, see the latest value.
     */
    public static volatile PermissionRequest2 currentRequest = null;

    public PermissionSQLiteOpenHelper dbHelper;

    public WeakReference<Context> contextRef;

    /**
     * Set only for location dialogs, so that finishRequest can dismiss that dialog itself after a
     * choice.
     */
    public Dialog dialog;

    /**
     * Used only when a READ_EXTERNAL_FILE_WHEN_LAUNCHING request is granted. A non-empty
     * readStoragePath is passed on in preference to readStoragePaths.
     */
    public ReadStorageCallback readStorageCallback;

    public String readStoragePath;

    public List<JSONObject> readStoragePaths;

    /**
     * Instantiates a new Dynamic permission impl.
     *
     * @param context the context
     */
    public DynamicPermissionImpl(Context context) {
        // Must run before any database method, because they all dereference dbHelper.
        init(context);
    }

    public static void onDialogDismissed(DialogInterface dialog) {
    }

    /**
     * Returns true, meaning the permission may be asked again, in three cases: no denial time was
     * stored (-1), more than 48 hours have passed, or the exemption setting is off. Example: a
     * denial stored three hours ago with exemption on gives false. A stored 0, which
     * getPermissionTime returns for a missing row, gives an elapsed time far over 48 hours and so
     * gives true.
     */
    public final boolean isTimeExpired(long beforeTime) {
        long currentTime = System.currentTimeMillis();
        // 172800000 ms = 48 hours
        return -1 == beforeTime || (currentTime - beforeTime > 172800000L
                || !PermissionUtils3.isExemptionEnabled());
    }

    /**
     * Drops both cache entries for one service instance; it does not dismiss anything.
     */
    public static void removeInstance(final int instanceCode) {
        activitiesByInstance.remove(instanceCode);
        dialogsByInstance.remove(instanceCode);
    }

    /**
     * Cancels all pending requests and dismisses any visible dialogs.
     */
    public static void cancelAllRequests() {
        // Cancel the current request
        if (currentRequest != null) {
            // The active request is answered false before the field is cleared, so its caller
            // still gets a result.
            currentRequest.callback.onRequestDynamicPermissionResult(false);
        }
        currentRequest = null;

        // Cancel all pending requests
        while (pendingRequests.peek() != null) {
            // poll may still return null if another thread emptied the queue after peek, hence the
            // null check before answering false.
            PermissionRequest2 request = pendingRequests.poll();
            if (request != null) {
                request.callback.onRequestDynamicPermissionResult(false);
            }
        }
        pendingRequests.clear();

        // Covers dialogs of every instance still in the map. dismissDialogs may remove keys during
        // this loop, which the weakly consistent key view of ConcurrentHashMap tolerates without
        // throwing.
        if (!dialogsByInstance.isEmpty()) {
            Set<Integer> instances = dialogsByInstance.keySet();
            for (Integer instance : instances) {
                dismissDialogs(instance);
            }
        }
    }

    public static synchronized void dismissDialogs(int adapterCode) {
        // No activity for the instance code, clear cache and return
        WeakReference<Activity> weakReference = activitiesByInstance.get(adapterCode);
        // An instance whose activity is missing or destroyed, or that has no tracked dialogs, is
        // removed from both maps. Otherwise each dialog still showing is dismissed and the list is
        // emptied, while both map entries stay.
        if (weakReference == null) {
            removeInstance(adapterCode);
            return;
        }
        Activity activity = weakReference.get();
        if (activity == null || activity.isDestroyed()) {
            removeInstance(adapterCode);
            return;
        }

        List<WeakReference<Dialog>> refs = dialogsByInstance.get(adapterCode);
        if (refs == null || refs.isEmpty()) {
            removeInstance(adapterCode);
            return;
        }
        for (WeakReference<Dialog> ref : refs) {
            if (ref == null) {
                continue;
            }
            Dialog dialog = ref.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        refs.clear();
    }

    public final void onPositiveClicked(PermissionRequest2 request, String permission, DialogInterface dialog,
            int which) {
        // The positive button on the standard dialog stores 1, which notifyResult reports as
        // granted.
        finishRequest(request, permission, 1);
    }

    public final void onNegativeClicked(PermissionRequest2 request, String permission, DialogInterface dialog,
            int which) {
        // The negative button stores 2, the only value reported as denied and the only one that
        // savePermission stamps with the current time.
        finishRequest(request, permission, 2);
    }

    public final void finishRequest(PermissionRequest2 rpkDPRequest, String permission, int userSelect) {
        // Order matters here. The result is stored and the callback fired first, then the location
        // dialog is dismissed and currentRequest cleared. Only after that can processNextRequest
        // start the next dialog, since it returns early while currentRequest is set.
        notifyResult(rpkDPRequest, permission, userSelect);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        currentRequest = null;
        processNextRequest();
    }

    public final synchronized int getPermissionValue(String packageName, String permissionName) {
        // Returns the stored state for one permission column of the package row. It returns 0 when
        // the database is unavailable, when no row exists, or when the query throws (for example
        // on an unknown column), so 0 means nothing is stored.
        int state = 0;
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return state;
        }
        try {
            String[] columns = {permissionName};
            String selection = "packageName=?";
            String[] selectionArgs = {packageName};
            try (Cursor cursor = db.query("rpkPer", columns, selection, selectionArgs, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    state = cursor.getInt(cursor.getColumnIndex(permissionName));
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            dbHelper.closeDatabase();
        }
        return state;
    }

    public final synchronized long getPermissionTime(String packageName, String permissionName, Context context) {
        long permissionTime = 0;
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return permissionTime;
        }
        // Same lookup as getPermissionValue, but on the permission's time column, e.g. CAMERA
        // reads CAMERA_TIME. A result of 0 when nothing is found makes isTimeExpired treat the
        // entry as long expired.
        permissionName += TIME_SUFFIX;
        try {
            String[] columns = {permissionName};
            String selection = "packageName=?";
            String[] selectionArgs = {packageName};
            try (Cursor cursor = db.query("rpkPer", columns, selection, selectionArgs, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    permissionTime = cursor.getLong(cursor.getColumnIndex(permissionName));
                }
            }
        } catch (Exception e) {
            // A query failure is reported through the BiNormAdapter with the given context when
            // one is available, and 0 is still returned.
            ServiceExceptionInfo errorInfo = new ServiceExceptionInfo(packageName, TAG, "", e.getMessage());
            BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biAdapter != null) {
                biAdapter.reportServiceException(context, errorInfo);
            }
        } finally {
            dbHelper.closeDatabase();
        }
        return permissionTime;
    }

    /**
     * 查询已经申请过的权限
     *
     * @param packageName the package name
     * @return 查询已经申请过的权限
     */
    public synchronized List<InstalledAppPermissionInfo> queryRequestedPermissions(String packageName) {
        new StringBuilder().append("queryRequestedPermissionsByPackageName").append(" packageName=")
                .append(packageName);
        // Returns one entry per name in permissionNames whose stored state is not 0. An
        // unavailable database gives an empty list, and an exception ends the scan, returning
        // whatever entries were already collected.
        List<InstalledAppPermissionInfo> permissions = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return permissions;
        }
        try {
            try (Cursor cursor = db.query("rpkPer", null,
                    "packageName" + "=?", new String[] {packageName}, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Each row is expanded in permissionNames order, so the result is grouped
                        // by row and then by list position.
                        for (String permissionName : permissionNames) {
                            InstalledAppPermissionInfo permissionInfo = readPermissionRecord(cursor,
                                    permissionName, packageName);
                            if (permissionInfo != null) {
                                permissions.add(permissionInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            dbHelper.closeDatabase();
        }
        return permissions;
    }

    /**
     * 用户动态申请权限
     *
     * @param rpkDPRequest the rpk request
     * @param context the context
     * @param callBack the call back
     */
    public void requestPermission(PermissionRequest2 rpkDPRequest, Context context,
            DynamicPermissionListener callBack) {
        // A request refused by canRequest is answered false at once. A non-Activity context
        // returns without queueing the request and without calling the callback.
        if (!canRequest(rpkDPRequest)) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // If a dialog is already showing, processNextRequest returns at once, and this request
        // waits in the queue until finishRequest takes it up.
        enqueueRequest(rpkDPRequest);
        processNextRequest();
    }

    public final boolean isRequestValid(PermissionRequest2 rpkDPRequest) {
        // A request is valid only while its activity is still reachable, not finishing and not
        // destroyed. processNextRequest drops invalid requests without a callback.
        if (rpkDPRequest == null) {
            return false;
        }
        WeakReference<Activity> activityRef = rpkDPRequest.activityRef;
        if (activityRef == null) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    public final void trackDialog(AlertDialog dialog) {
        // Keyed by this instance's hashCode, the same key that showPermissionDialog uses for the
        // activity map and that dismissAllDialogs passes to dismissDialogs. putIfAbsent creates
        // the synchronized list only once, so concurrent calls add to the same list.
        dialogsByInstance.putIfAbsent(hashCode(), Collections.synchronizedList(new ArrayList<>())); // Thread-safe

        List<WeakReference<Dialog>> refs = dialogsByInstance.get(hashCode());
        if (refs != null) {
            refs.add(new WeakReference<>(dialog));
        }
    }

    /**
     * Sets read storage callback.
     *
     * @param readStorageCallback the read storage callback
     */
    public void setReadStorageCallback(ReadStorageCallback readStorageCallback) {
        this.readStorageCallback = readStorageCallback;
    }

    /**
     * Sets read storage path.
     *
     * @param filePath the file path
     */
    public void setReadStoragePath(String filePath) {
        readStoragePath = filePath;
    }

    /**
     * Set read storage paths.
     *
     * @param files file paths
     */
    public void setReadStoragePaths(List<JSONObject> files) {
        readStoragePaths = files;
    }

    public final synchronized boolean updatePermissionRecord(String packageName, String permissionName, int value,
            long time) {
        // Sets one permission column on the existing package row, plus its _TIME column for timed
        // permissions when the exemption setting is on. It returns true whenever update does not
        // throw, even if no row matched, and false only for an unavailable database or an
        // exception.
        SQLiteDatabase db = dbHelper.getDatabase();
        String permissionTime = permissionName + TIME_SUFFIX;
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put(permissionName, value);

        if (isTimedPermission(permissionName) && PermissionUtils3.isExemptionEnabled()) {
            values.put(permissionTime, time);
        }

        String selection = "packageName=?";
        String[] whereArgs = {packageName};
        try {
            db.update("rpkPer", values, selection, whereArgs);
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.closeDatabase();
        }
        return true;
    }

    /**
     * save permission.
     *
     * @param packageName the app package name
     * @param permissionName the permission name
     * @param value state
     * @return result of permission saved
     */
    public boolean savePermission(String packageName, String permissionName, int value) {
        // Empty package or permission names are rejected before any database access.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(permissionName)) {
            return false;
        }
        // Only a denial (2) is stamped with the current time; any other value stores -1, which
        // isTimeExpired treats as expired. So a later non-denial save lifts the 48-hour block for
        // that permission.
        long time = -1;
        if (2 == value) {
            time = System.currentTimeMillis();
        }

        // hasPackageRecord returns true when no row exists, so a package's first saved choice
        // inserts its row and later choices update it.
        if (hasPackageRecord(packageName)) {
            return insertPermissionRecord(packageName, permissionName, value, time);
        } else {
            return updatePermissionRecord(packageName, permissionName, value, time);
        }
    }

    public final void recordUserSelect(String packageName, String permissionName, int value) {
        new StringBuilder().append("updateUserSelect()").append(",").append(packageName).append("|")
                .append(permissionName).append("|").append(value);
        // The boolean result of savePermission is discarded, so a failed write does not change
        // what notifyResult reports.
        savePermission(packageName, permissionName, value);
    }

    /**
     * 检查权限，是否需要向用户申请
     *
     * @param rpkDPRequest the rpk request
     * @return result of whether has permission
     */
    @Override
    public boolean canRequest(PermissionRequest2 rpkDPRequest) {
        // Checks run in this order: request present with package info and a permission name, a
        // live activity, non-empty display and package names, and no denial newer than 48 hours.
        // Any failed check returns false without touching the queue.
        if (rpkDPRequest == null) {
            return false;
        }
        FastAppInfo3 packageInfo = rpkDPRequest.packageInfo;
        String permissionName = rpkDPRequest.permission;
        if (packageInfo == null || TextUtils.isEmpty(permissionName)) {
            return false;
        }
        Activity activity = rpkDPRequest.activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        String packageName = packageInfo.getName();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageInfo.getPackageName())) {
            return false;
        }
        // Example: CAMERA denied an hour ago with exemption on yields that stored time, so
        // isTimeExpired is false and the request is refused. If the package is not marked as
        // adapted and a reason text exists, that text is shown as a toast.
        long time = getPermissionTime(packageInfo.getPackageName(), permissionName, activity);
        // a denied permission is not requested again within the time limit
        if (!isTimeExpired(time)) {
            if (!packageInfo.isPermissionAdapted() && PermissionUtils3.hasPermissionReason(permissionName)) {
                Toast.makeText(activity, PermissionUtils3.getPermissionReason(activity,
                        permissionName, true), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        return true;
    }

    /**
     * 权限申请结果
     *
     * @param rpkDPRequest the rpk request
     * @param permissionName permission name
     * @param userSelect the user select
     */
    @Override
    public void notifyResult(PermissionRequest2 rpkDPRequest, String permissionName, int userSelect) {
        // A null request gets no callback at all.
        if (rpkDPRequest == null) {
            return;
        }
        // READ_EXTERNAL_FILE_WHEN_LAUNCHING is never stored; its result goes to the read-storage
        // callback instead. Every other permission is saved through recordUserSelect.
        if (TextUtils.equals(permissionName, "READ_EXTERNAL_FILE_WHEN_LAUNCHING")) {
            handleReadStorageResult(rpkDPRequest, userSelect);
        } else {
            recordUserSelect(rpkDPRequest.packageName, permissionName, userSelect);
        }
        if (rpkDPRequest.callback != null) {
            // Any value except 2 is reported as granted, so 1 and 3 from the location buttons both
            // count as granted.
            rpkDPRequest.callback.onRequestDynamicPermissionResult(userSelect != 2);
        }
    }

    /**
     * 检查用户是否已经授权
     *
     * @param context the context
     * @param packageName the package name
     * @param permissionName the permission name
     * @return the boolean
     */
    @Override
    public boolean checkPermission(Context context, String packageName, String permissionName) {
        if (TextUtils.isEmpty(permissionName) || TextUtils.isEmpty(packageName)) {
            new StringBuilder().append("checkDynamicPermission(),invalid param:").append(packageName).append("|")
                    .append(permissionName);
            return false;
        }
        // This permission always reads as not granted, so processNextRequest shows its dialog
        // every time it is queued.
        if (TextUtils.equals(permissionName, "READ_EXTERNAL_FILE_WHEN_LAUNCHING")) {
            return false;
        }

        // hasPackageRecord returns true when the package has no row. In that case only
        // NOTIFYCATION counts as granted, and SILENT_NOTIFYCATION and every other name do not.
        if (hasPackageRecord(packageName)) {
            dbHelper.closeDatabase();
            if ("SILENT_NOTIFYCATION".equals(permissionName)) {
                return false;
            }
            return "NOTIFYCATION".equals(permissionName);
        } else {
            // With a row, location in the foreground accepts a stored 3 or 1. In the background it
            // needs exactly 1 plus the OS background location grant. Every other permission, or
            // location with a null context, needs a stored 1.
            if ("ACCESS_FINE_LOCATION".equals(permissionName) && context != null) {
                String processName = ProcessUtils.getCurrentProcessName(context);
                boolean isForeground = ProcessUtils.isProcessForeground(context, processName);
                if (isForeground) { // location foreground
                    int state = getPermissionValue(packageName, permissionName);
                    return 3 == state || 1 == state;
                } else { // location background, needs the background location permission from Android 10
                    return isBackgroundLocationGranted(context)
                            && getPermissionValue(packageName, permissionName) == 1;
                }
            }
            return getPermissionValue(packageName, permissionName) == 1;
        }
    }

    /**
     * 加入待申请队列
     *
     * @param rpkDPRequest the rpk request
     */
    @Override
    public void enqueueRequest(PermissionRequest2 rpkDPRequest) {
        // A null request is ignored without any callback.
        if (rpkDPRequest == null) {
            return;
        }
        pendingRequests.add(rpkDPRequest);
    }

    /**
     * 弹出向用户申请权限的弹窗
     *
     * @param activity the activity
     * @param rpkDPRequest the rpk request
     * @return the boolean
     */
    @Override
    public boolean showPermissionDialog(Activity activity, PermissionRequest2 rpkDPRequest) {
        // With no activity, the request is finished as a denial (2): the denial time is stored,
        // the callback gets false, and processNextRequest runs again from inside its own loop. The
        // re-entrant LOCK allows that, and the outer loop then stops if a new request became
        // current.
        if (activity == null) {
            finishRequest(rpkDPRequest, rpkDPRequest.permission, 2);
            return false;
        }

        DynamicPermissionListener callback = rpkDPRequest.callback;

        String permission = rpkDPRequest.permission;
        boolean isBaiDu = rpkDPRequest.isBaidu;

        // Set up dialog button click listeners
        DialogInterface.OnClickListener positiveListener = (dialog, which)
                -> onPositiveClicked(rpkDPRequest, permission, dialog, which);
        DialogInterface.OnClickListener negativeListener = (dialog, which)
                -> onNegativeClicked(rpkDPRequest, permission, dialog, which);
        DialogInterface.OnDismissListener dismissListener = dialog -> onDialogDismissed(dialog);

        FastAppInfo3 packageInfo = rpkDPRequest.packageInfo;
        String permissionDesc = rpkDPRequest.permissionDesc;

        // Build and show dialog
        AlertDialog dialog = null;
        // The flag-selected variant and the location dialog, both used only when
        // HostUtil.isSystemType() is false, report clicks through clickListener and
        // onDialogButtonClicked. All other cases use the standard dialog, whose positive and
        // negative listeners are bound to this request.
        if (isBaiDu && !HostUtil.isSystemType()) {
            dialog = PermissionDialogFactory.createBaiduPermissionDialog(activity, packageInfo.getName(), permission,
                    permissionDesc, clickListener, dismissListener);
        } else if ("ACCESS_FINE_LOCATION".equals(permission) && !HostUtil.isSystemType()) {
            dialog = PermissionDialogFactory.createLocationPermissionDialog(activity, packageInfo.getName(),
                    permissionDesc, clickListener, dismissListener);
        } else {
            dialog = PermissionDialogFactory.createPermissionDialog(activity, packageInfo.getName(), permission,
                    permissionDesc, positiveListener, negativeListener, dismissListener,
                    packageInfo.getPackageName());
        }

        // When the factory returns no dialog, the caller is answered false, and currentRequest is
        // released only if it still points to this request. processNextRequest then keeps polling.
        if (dialog == null) {
            callback.onRequestDynamicPermissionResult(false);
            if (currentRequest == rpkDPRequest) {
                currentRequest = null;
            }
            return false;
        }
        // Only the location dialog is kept in the field; finishRequest dismisses that one after
        // onDialogButtonClicked.
        if ("ACCESS_FINE_LOCATION".equals(permission)) {
            this.dialog = dialog;
        }
        dialog.show();
        // The dialog is tracked and the activity recorded under the same hashCode key, so that
        // dismissAllDialogs or cancelAllRequests can close this dialog later.
        trackDialog(dialog);
        activitiesByInstance.put(hashCode(), new WeakReference<>(activity));

        return true;
    }

    /**
     * 直接查询授权信息
     *
     * @param context the context
     * @param packageName the package name
     * @param permissionName the permission name
     * @return the boolean
     */
    public boolean isPermissionGranted(Context context, String packageName, String permissionName) {
        // Same answer as checkPermission, including the rule that a package without a row has only
        // NOTIFYCATION granted.
        return checkPermission(context, packageName, permissionName);
    }

    public final void handleReadStorageResult(PermissionRequest2 rpkDPRequest, int userSelect) {
        // A denial (2) or a missing callback does nothing. When granted, a non-empty single path
        // is passed on; otherwise the list set through setReadStoragePaths is passed as it stands.
        if (userSelect == 2) {
            return;
        }
        if (readStorageCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(readStoragePath)) {
            readStorageCallback.onFilePathGranted(rpkDPRequest.packageName, readStoragePath);
        } else {
            readStorageCallback.onFilePathsGranted(rpkDPRequest.packageName, readStoragePaths);
        }
    }

    /**
     * 移除app权限记录
     *
     * @param pkgName pkgName
     * @return boolean
     */
    public boolean removePackage(String pkgName) {
        // Removes the package's stored choices and denial times by delegating to
        // deletePackageRecords.
        return deletePackageRecords(pkgName);
    }

    /**
     * delete package.
     *
     * @param packageName package name
     * @return result of package record deleted
     */
    public synchronized boolean deletePackageRecords(String packageName) {
        // Returns true only when exactly one row was deleted, so false covers a missing row, an
        // unavailable database and an error alike.
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }
        String whereClause = "packageName=?";
        String[] whereArgs = {packageName};
        try {
            return db.delete("rpkPer", whereClause, whereArgs) == 1;
        } catch (Exception e) {
            // do nothing
        } finally {
            dbHelper.closeDatabase();
        }
        return false;
    }

    /**
     * Dismiss all dialog
     */
    public void dismissAllDialogs() {
        // Dismisses only the dialogs tracked under this instance's hashCode, not those of other
        // instances.
        dismissDialogs(hashCode());
    }

    public final void processNextRequest() {
        // Holding LOCK while polling means two threads cannot both make a request current. The
        // loop takes requests until one dialog is shown or the queue is empty.
        synchronized (LOCK) {
            if (currentRequest != null) {
                return;
            }
            while (currentRequest == null) {
                currentRequest = pendingRequests.poll();
                if (currentRequest == null) {
                    return;
                }
                // check current request
                if (!isRequestValid(currentRequest)) {
                    // Invalid requests are dropped without calling their callback.
                    currentRequest = null;
                    continue;
                }

                String packageName = currentRequest.packageName;
                String permissionName = currentRequest.permission;
                // An already granted permission is answered true without a dialog, and the loop
                // moves on to the next request.
                if (isPermissionGranted(contextRef.get(), packageName, permissionName)) {
                    new StringBuilder().append("has permission:").append(packageName).append("|")
                            .append(permissionName);
                    currentRequest.callback.onRequestDynamicPermissionResult(true);
                    currentRequest = null;
                    continue;
                }

                Activity activity = currentRequest.activityRef.get();
                String processName = ProcessUtils.getCurrentProcessName(activity);
                // While the process is not in the foreground, the request is answered false
                // instead of getting a dialog.
                if (!ProcessUtils.isProcessForeground(activity, processName)) {
                    new StringBuilder().append("app running background:").append(processName);
                    currentRequest.callback.onRequestDynamicPermissionResult(false);
                    currentRequest = null;
                    continue;
                }

                activity = findRequestActivity(packageName, activity);
                // A shown dialog ends the loop with currentRequest still set; it stays set until
                // finishRequest runs from a button. A false result falls through to the next
                // iteration.
                if (showPermissionDialog(activity, currentRequest)) {
                    break;
                }
            }
        }
    }

    public final Activity findRequestActivity(String packageName, Activity defActivity) {
        // Walks the FastActivityManager stack from top to bottom and returns the first live
        // activity that matches, falling back to defActivity. When
        // ProcessUtils.isH5GeneratedPackage is false, any live activity matches, so the topmost
        // one wins. Otherwise the activity's intent must carry the package name in the
        // "rpk_load_package" extra.
        Stack<Activity> activityStack = FastActivityManager.getInstance().getActivityStack();
        Activity permissionActivity = null;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity tempActivity = activityStack.get(i);
            if (tempActivity != null && !tempActivity.isFinishing() && !tempActivity.isDestroyed()) {
                // 需要从intent中获取包名信息
                if (!ProcessUtils.isH5GeneratedPackage(packageName)) {
                    permissionActivity = tempActivity;
                } else {
                    Intent intent = tempActivity.getIntent();
                    if (intent != null) {
                        SafeIntent safeIntent = new SafeIntent(intent);
                        if (packageName.equals(safeIntent.getStringExtra("rpk_load_package"))) {
                            permissionActivity = tempActivity;
                        }
                    }
                }
            }
            if (permissionActivity != null) {
                new StringBuilder().append("getActivity from FastActivityManager:")
                        .append(permissionActivity.getClass().getName());
                break;
            }
        }
        return permissionActivity != null ? permissionActivity : defActivity;
    }

    public final InstalledAppPermissionInfo readPermissionRecord(Cursor cursor, String permName,
            String packageName) {
        // A stored state of 0 yields null, which queryRequestedPermissions skips. Any other state
        // becomes an entry carrying that grant value.
        int index = cursor.getColumnIndex(permName);
        int state = cursor.getInt(index);
        new StringBuilder().append("getRequestedPermission").append(" cursor size=")
                .append(cursor.getCount()).append(",columName=").append(permName)
                .append(",index=").append(index).append(",result=").append(state);
        if (state != 0) {
            InstalledAppPermissionInfo permissionInfo = new InstalledAppPermissionInfo();
            permissionInfo.setPermissionName(permName);
            permissionInfo.setGrantResult(state);
            permissionInfo.setPackageName(packageName);
            return permissionInfo;
        }
        return null;
    }

    public final boolean isBackgroundLocationGranted(Context context) {
        // Before Android 10 there is no separate background location permission, so this counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            return PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
        }
    }

    public final void init(Context context) {
        // The context is held weakly. processNextRequest passes contextRef.get() to
        // checkPermission, which may receive null once the context is collected; checkPermission
        // then skips its location branch.
        contextRef = new WeakReference<>(context);
        dbHelper = new PermissionSQLiteOpenHelper(context);
    }

    public final synchronized boolean insertPermissionRecord(String packageName, String permissionName, int value,
            long time) {
        // Inserts a new row holding this one permission value, plus its _TIME column when the
        // permission is timed and exemption is on. It returns false if the database is unavailable
        // or insert reports -1.
        SQLiteDatabase db = dbHelper.getDatabase();
        String permissionTime = permissionName + TIME_SUFFIX;
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put(permissionName, value);

        if (isTimedPermission(permissionName) && PermissionUtils3.isExemptionEnabled()) {
            values.put(permissionTime, time);
        }
        long id = db.insert("rpkPer", null, values);
        dbHelper.closeDatabase();
        return id != -1;
    }

    public final synchronized boolean hasPackageRecord(String packageName) {
        // savePermission and checkPermission read a true result as "no row exists". A database
        // that cannot be opened gives false.
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }
        String packageNameQueried = "";
        String[] columns = {"packageName"};
        String selection = "packageName=?";
        String[] selectionArgs = {packageName};
        try (Cursor cursor = db.query("rpkPer", columns, selection, selectionArgs, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                packageNameQueried = cursor.getString(cursor.getColumnIndex("packageName"));
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            dbHelper.closeDatabase();
        }
        // true when no record of the package was found
        return !packageNameQueried.equals(packageName);
    }

    public final boolean isTimedPermission(String permissionName) {
        // The two notification permissions never get a _TIME value written; every other name does
        // when the exemption setting is on.
        return !"NOTIFYCATION".equals(permissionName)
                && !"SILENT_NOTIFYCATION".equals(permissionName);
    }

    public final void onDialogButtonClicked(View view) {
        // Button ids map to stored values: the _allow_coarse button stores 3, _allow stores 1 and
        // _negative stores 2. All three are recorded under ACCESS_FINE_LOCATION for
        // currentRequest, and any other id is ignored.
        int id = view.getId();
        if (R.id.rpk_button_positive_allow_coarse == id) {
            finishRequest(currentRequest, "ACCESS_FINE_LOCATION", 3);
        } else if (R.id.rpk_button_positive_allow == id) {
            finishRequest(currentRequest, "ACCESS_FINE_LOCATION", 1);
        } else if (R.id.rpk_button_negative == id) {
            finishRequest(currentRequest, "ACCESS_FINE_LOCATION", 2);
        }
    }

    /**
     * Data class representing a permission request
     */
    public static class PermissionRequest2 {
        /**
         * The Package name.
         */
        public String packageName;
        /**
         * The Permission.
         */
        public String permission;
        /**
         * The Package info.
         */
        public FastAppInfo3 packageInfo;
        /**
         * The Activity.
         */
        public WeakReference<Activity> activityRef;
        /**
         * The Is baidu.
         */
        public boolean isBaidu;
        /**
         * The Callback.
         */
        public DynamicPermissionListener callback;
        /**
         * The Permission desc.
         */
        public String permissionDesc;

        /**
         * Instantiates a new Permission request.
         *
         * @param activity the activity
         * @param packageInfo the package info
         * @param permission the permission
         * @param isBaiDu the is bai du
         * @param callBack the call back
         */
        public PermissionRequest2(Activity activity, FastAppInfo3 packageInfo, String permission,
                boolean isBaiDu, DynamicPermissionListener callBack) {
            // The activity is held weakly, so a queued request does not keep it alive. packageName
            // is copied from packageInfo, which therefore must be non-null.
            this.activityRef = new WeakReference<>(activity);
            this.packageInfo = packageInfo;
            this.callback = callBack;
            this.permission = permission;
            this.isBaidu = isBaiDu;
            this.packageName = packageInfo.getPackageName();
        }

        /**
         * Instantiates a new Permission request.
         *
         * @param activity the activity
         * @param packageInfo the package info
         * @param permission the permission
         * @param permissionDesc the permission desc
         * @param isBaiDu the is bai du
         * @param callBack the call back
         */
        public PermissionRequest2(Activity activity, FastAppInfo3 packageInfo, String permission, String permissionDesc,
                boolean isBaiDu, DynamicPermissionListener callBack) {
            // Delegates to the five-argument constructor and then adds the description that
            // showPermissionDialog passes to the dialog factory.
            this(activity, packageInfo, permission, isBaiDu, callBack);
            this.permissionDesc = permissionDesc;
        }
    }
}
