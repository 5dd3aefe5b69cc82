/*
 * Backs the JS module system.calendar, whose single entry point insert adds an event with optional
 * reminders through the calendar ContentProvider. insert first queues the JS callback, then checks
 * foreground permission and shows a confirm dialog. When the user agrees, the request is parsed
 * into a CalendarEvent and WRITE_CALENDAR is checked. If that permission is missing, it is
 * requested and the raw request is kept in mParam, so the permission result handlers can try
 * again. Every outcome goes through the shared callbacks list: all queued callbacks receive the
 * same payload and the list is then cleared. The dialog and the DynamicPermission helper are kept
 * in fields so onActivityDestroy can close them.
 */
package com.huawei.fastapp.api.module.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.CalendarEvent;
import com.huawei.fastapp.DataInsertCallback;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@Module(name = "system.calendar", registerType = BatchMode.BATCH)
public class CalendarModule extends QAModule implements DataInsertCallback, DynamicPermissionListener {

    /**
     * Every event row is written into the calendar with this id; no lookup of the device's
     * calendars is made.
     */
    private static final int CALENDAR_ID = 1;

    private static final String TAG = "CalendarModule";

    /**
     * Guarded by synchronized(this), because insert runs off the UI thread while the dialog and
     * permission callbacks answer from elsewhere.
     */
    private List<JSCallback> callbacks = new ArrayList<JSCallback>();

    /**
     * Holds the raw request across a permission request, so insertCalendar can parse it again once
     * the result arrives.
     */
    private Object mParam;

    private DynamicPermission mDynamicPermission;

    /**
     * Kept so that a second dialog is refused while one is showing, and so it can be dismissed on
     * destroy.
     */
    private AlertDialog mDialog;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 执行添加日历事件操作
     *
     * @param calendarEvent
     */
    private void addCalendar(CalendarEvent calendarEvent) {
        ContentValues event = new ContentValues();

        // The CalendarEvent getters do not match the column names. Tracing through handleParam:
        // "title" is stored as organizer and written to TITLE, "description" goes to DESCRIPTION,
        // "timezone" goes to EVENT_TIMEZONE, and "organizer" goes to ORGANIZER.
        event.put(CalendarContract.Events.TITLE, calendarEvent.getOrganizer());
        event.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getTitle());
        event.put(CalendarContract.Events.DTSTART, calendarEvent.getStartDate());
        event.put(CalendarContract.Events.DTEND, calendarEvent.getEndDate());
        // HAS_ALARM is always 1, whether or not any reminders are given.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, calendarEvent.getDescription());
        event.put(CalendarContract.Events.ALL_DAY, calendarEvent.isAllDay());
        event.put(CalendarContract.Events.RRULE, calendarEvent.getRrule());
        event.put(CalendarContract.Events.ORGANIZER, calendarEvent.getTimezone());
        event.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
        Context context = mQASDKInstance.getContext();
        // 插入内容存在问题，直接报错即可
        Uri uri = null;
        try {
            // The returned Uri ends in the new event row id, which parseId reads both for the
            // reminders and for the reply.
            uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (IllegalArgumentException | SecurityException e) {
            callbackackError("", 202);
            return;
        }
        if (uri == null) {
            callbackackError("", 202);
            return;
        }

        ArrayList reminds = calendarEvent.getRemindMinutes();

        Uri result = null;
        // A missing remindMinutes key leaves reminds null, so the event is added without
        // reminders.
        if (reminds != null) {
            for (Object remindTime : reminds) {
                int time = 0;
                try {
                    // Entries are strings from getList, so "15" becomes 15. A non-numeric entry
                    // fails all queued callbacks with 202 after the event row has already been
                    // inserted.
                    time = Integer.parseInt(remindTime.toString());
                } catch (NumberFormatException e) {
                    callbackackError("", 202);
                    return;
                }

                ContentValues remind = new ContentValues();
                remind.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
                remind.put(CalendarContract.Reminders.MINUTES, time);
                // 1 is the value of CalendarContract.Reminders.METHOD_ALERT.
                remind.put(CalendarContract.Reminders.METHOD, 1);

                // insert
                try {
                    result = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, remind);
                } catch (IllegalArgumentException | SecurityException e) {
                    callbackackError("", 202);
                }
            }
            // result holds only the last reminder insert. If it is null, callbacks get 202 even
            // though the event row already exists; an empty list inserts no reminders and succeeds.
            if (result == null && !reminds.isEmpty()) {
                callbackackError("", 202);
                return;
            }
        }

        JSONObject data = new JSONObject();
        // The JS side receives the event row id, not the reminder ids.
        data.put("id", ContentUris.parseId(uri));
        Result.Payload payload = Result.builder().success(data);

        // One payload is built and every queued request gets it, so insert calls that overlap all
        // receive the same id.
        synchronized (this) {
            for (JSCallback callback : callbacks) {
                callback.invoke(payload);
            }
            callbacks.clear();
        }
    }

    /**
     * 回调错误
     *
     * @param message
     * @param code
     */
    private synchronized void callbackackError(String message, int code) {
        // Most callers pass an empty message and code 202, so the code alone tells failures apart.
        Result.Payload payload = Result.builder().fail(message, code);
        for (JSCallback callback : callbacks) {
            callback.invoke(payload);
        }
        callbacks.clear();
    }

    /**
     * DynamicPermission是否拥有Calendar权限
     *
     * return true: 已有，false: 没有
     */
    private boolean checkDynamicPermission() {
        String pkgName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pkgName, "WRITE_CALENDAR");
    }

    /**
     * 是否拥有Calendar权限
     *
     * return true: 已有，false: 没有
     */
    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * 对话框交互选择是否保存
     *
     * param object
     */
    private void dialogCalendar(final Object object) {
        Context context = mQASDKInstance.getContext();
        // With no context, no dialog can be built, so the request fails at once.
        if (context == null) {
            callbackackError("user reject!", StatusCodes4.DEFAULT_ERROR);
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity cannot host a dialog, so the queue is failed
            // instead.
            if (activity.isFinishing() || activity.isDestroyed()) {// 判断当前页面是否存活
                FastLogUtils.iF("CalendarModule", "activity is finish");
                callbackackError("user reject!", StatusCodes4.DEFAULT_ERROR);
                return;
            }
        }

        // At most one confirm dialog exists at a time. A call made while it is showing fails the
        // queued callbacks instead of stacking a second dialog.
        if (mDialog != null && mDialog.isShowing()) {
            callbackackError("user reject!", StatusCodes4.DEFAULT_ERROR);
            return;
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        String pkgName = "";
        // The app name is filled into the prompt text; it stays empty when the instance is not a
        // FastSDKInstance.
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName();
        }
        String title =
                context.getString(R.string.request_calenar_permission, pkgName);
        builder.setMessage(title);
        builder.setNegativeButton(context.getResources().getString(R.string.com_spk_massage_disagree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining answers every queued callback with DEFAULT_ERROR.
                        callbackackError("user denied!", StatusCodes4.DEFAULT_ERROR);
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.com_spk_massage_agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing is the only route to parsing, the permission check and the
                        // database insert.
                        insertCalendar(object);
                    }
                });
        mDialog = builder.create();
        // Because the dialog cannot be cancelled, only the two buttons close it, so each shown
        // dialog ends in either the deny path or the insert path.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private ArrayList getList(JSONArray param) {
        // A null array gives null, which addCalendar treats as having no reminders.
        if (param == null) {
            return null;
        }

        ArrayList lists = new ArrayList();
        try {
            for (int i = 0; i < param.size(); i++) {
                // The first element that throws ends the loop, and the entries read so far are
                // still returned.
                String entry = param.getString(i);
                lists.add(entry);
            }
        } catch (Exception e) {
            // 字段类型错误
        }

        return lists;
    }

    /**
     * 处理参数
     *
     * param object
     * return 日历事件对象
     */
    private CalendarEvent handleParam(Object param) {
        CalendarEvent calendarEvent = new CalendarEvent();

        try {
            // The title is required; when it is missing or empty, null is returned and
            // insertCalendar answers 202.
            String organizer = ((JSONObject) param).getString("title");
            if (!TextUtils.isEmpty(organizer)) {
                calendarEvent.setOrganizer(organizer);
                calendarEvent.setTitle(((JSONObject) param).getString("description"));
                long startDate = ((JSONObject) param).getLongValue("startDate");
                long endDate = ((JSONObject) param).getLongValue("endDate");
                // getLongValue gives 0 for a missing key, so a missing start or end date rejects
                // the request. The values go unchanged to DTSTART and DTEND, which take
                // milliseconds since the epoch.
                if (0 == startDate || 0 == endDate) {
                    return null;
                }
                calendarEvent.setStartDate(startDate);
                calendarEvent.setEndDate(endDate);

                String eventTimezone = ((JSONObject) param).getString("timezone");
                if (TextUtils.isEmpty(eventTimezone)) {
                    // With no timezone given, the device's default zone ID is used.
                    eventTimezone = TimeZone.getDefault().getID();
                }
                calendarEvent.setDescription(eventTimezone);
                calendarEvent.setAllDay(((JSONObject) param).getBooleanValue("allDay"));
                calendarEvent.setRrule(((JSONObject) param).getString("rrule"));
                calendarEvent.setRemindMinutes(getList(((JSONObject) param).getJSONArray("remindMinutes")));
                calendarEvent.setTimezone(((JSONObject) param).getString("organizer"));
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return calendarEvent;
    }

    /**
     * 执行插入日历动态操作
     *
     * param object
     */
    private void insertCalendar(Object object) {

        CalendarEvent calendarEvent = handleParam(object);
        if (null == calendarEvent) {
            callbackackError("", 202);
            return;
        }
        // When permission is already granted, the event is added right away. Otherwise the request
        // is saved and the permission result handlers call this method again.
        if (checkPermission()) {
            addCalendar(calendarEvent);
        } else {
            mParam = object;
            requestPermission();
        }
    }

    /**
     * 动态申请日历相关权限
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "WRITE_CALENDAR");
        }
    }

    /**
     * 动态申请日历相关权限
     */
    private void requestPermission() {
        // Request code 19 must match the check in onRequestPermissionsResult, where this result is
        // sent.
        PermissionUtils2.requestPermissions(mQASDKInstance,
                new String[] { Manifest.permission.WRITE_CALENDAR }, 19,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * 插入日历的调用
     *
     * param object
     */
    @Override
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.calendar")
    public void insert(final Object object, JSCallback callback) {

        // The callback is queued before validation because the other error paths answer only
        // through the queue.
        synchronized (this) {
            callbacks.add(callback);
        }
        if (object != null && object instanceof JSONObject) {
            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "calendar.insert", true,
                    isGranted -> {
                        // A denial fails the whole queue with 201 before any dialog appears.
                        if (!isGranted) {
                            FastLogUtils.iF(TAG, "calendar insert background restrict.");
                            callbackackError("USER_REJECT", 201);
                            return;
                        }
                        dialogCalendar(object);
                    });
        } else {
            synchronized (this) {
                // On invalid input, only this request's callback is removed and answered directly
                // with 202, so other queued requests are not affected.
                callbacks.remove(callback);
            }
            callback.invoke(Result.builder().fail("", 202));
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // Calling insertCalendar again parses mParam and checks the permission a second time
        // before adding the event.
        if (isAgree) {
            insertCalendar(mParam);
        } else {
            callbackackError("user denied and no permission!", 201);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (19 == requestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertCalendar(mParam);
            } else {
                callbackackError("user denied and no permission!", StatusCodes4.DEFAULT_ERROR);
            }

            // The raw result is passed on to PermissionUtils2 after the queued callbacks have been
            // answered.
            PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
        }
    }
}
