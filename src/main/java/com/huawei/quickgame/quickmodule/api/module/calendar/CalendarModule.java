/*
 * Inserts a calendar event, with optional reminders, into the system calendar provider on behalf
 * of a game script. insert queues the callback and then passes two permission gates in turn: first
 * the app-level DynamicPermission for WRITE_CALENDAR, then the Android runtime permission. When
 * either must be requested, the flow resumes through the matching result handler. mParam carries
 * the pending request across those asynchronous steps. The callbacks list is shared state: every
 * outcome, success or failure, goes to all queued callbacks and then clears the list. Invalid
 * input and provider errors fail with 202, and denial fails with 201.
 */
package com.huawei.quickgame.quickmodule.api.module.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CalendarModule extends QAModule implements ICalendar, DynamicPermissionListener {
    private static final int CALENDAR_ID = 1;
    private static final String TAG = "CalendarModule";
    /**
     * Callbacks waiting for the current insert. Each result is broadcast to all of them and the
     * list is then cleared, so overlapping inserts receive the same outcome.
     */
    private List<JSCallback> callbacks = new ArrayList();
    private DynamicPermission mDynamicPermission;
    /**
     * Only one pending param is kept, so a later insert made while a permission request is pending
     * replaces it.
     */
    private Object mParam;

    /**
     * Writes the Events row, then one Reminders row per entry. On success it returns the new event
     * id parsed from the inserted URI, so a URI ending in events/42 gives id 42.
     */
    private void addCalendar(CalendarInfo calendarInfo) {
        Uri uri;
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", calendarInfo.getTitle());
        contentValues.put("description", calendarInfo.getDescription());
        contentValues.put("dtstart", Long.valueOf(calendarInfo.getStartDate()));
        contentValues.put("dtend", Long.valueOf(calendarInfo.getEndDate()));
        Integer num = 1;
        // hasAlarm and each reminder's method reuse this Integer 1; method 1 is
        // Reminders.METHOD_ALERT.
        contentValues.put("hasAlarm", num);
        contentValues.put("eventTimezone", calendarInfo.getTimezone());
        contentValues.put("allDay", Boolean.valueOf(calendarInfo.isAllDay()));
        contentValues.put("rrule", calendarInfo.getRrule());
        contentValues.put("organizer", calendarInfo.getOrganizer());
        contentValues.put("calendar_id", num);
        Context context = this.mQASDKInstance.getContext();
        try {
            uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, contentValues);
        } catch (IllegalArgumentException | SecurityException e) {
            // A rejected event insert is reported as 202 to every queued callback.
            callbackackError("", 202);
            return;
        }
        if (uri == null) {
            callbackackError("", 202);
            return;
        }
        // One ContentValues is reused across reminders; every key is overwritten on each pass, so
        // no value carries over from the previous one.
        ContentValues reminderValues = new ContentValues();
        ArrayList remindMinutes = calendarInfo.getRemindMinutes();
        if (remindMinutes != null) {
            Uri reminderUri = null;
            for (Object minute : remindMinutes) {
                int reminderMinutes;
                try {
                    // A non-numeric entry stops the loop, but reminders inserted before it stay in
                    // the provider.
                    reminderMinutes = Integer.parseInt(minute.toString());
                } catch (NumberFormatException e) {
                    callbackackError("", 202);
                    return;
                }
                reminderValues.put("event_id", Long.valueOf(ContentUris.parseId(uri)));
                reminderValues.put("minutes", Integer.valueOf(reminderMinutes));
                reminderValues.put("method", num);
                try {
                    reminderUri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                } catch (IllegalArgumentException | SecurityException e) {
                    callbackackError("", 202);
                }
            }
            // Only the last reminder insert decides the outcome, since an earlier failure has
            // already emptied the queue. A non-null but empty list inserts no reminders and is
            // reported as success.
            if (reminderUri == null && !remindMinutes.isEmpty()) {
                callbackackError("", 202);
                return;
            }
        }
        JSONObject result = new JSONObject();
        result.put("id", (Object) Long.valueOf(ContentUris.parseId(uri)));
        Result.Payload success = Result.builder().success(result);
        for (JSCallback callback : this.callbacks) {
            callback.invoke(success);
        }
        this.callbacks.clear();
    }

    private void callbackackError(String message, int errorCode) {
        Result.Payload fail = Result.builder().fail(message, errorCode);
        for (JSCallback callback : this.callbacks) {
            callback.invoke(fail);
        }
        this.callbacks.clear();
    }

    /**
     * First gate: asks the app-level DynamicPermission whether this package may write the
     * calendar. The object is created lazily and kept so onActivityDestroy can release it. Without
     * a FastSDKInstance, the package name passed is null.
     */
    private boolean checkDynamicPermission() {
        String packageName = this.mQASDKInstance instanceof FastSDKInstance ? ((FastSDKInstance) this.mQASDKInstance).getPackageInfo().getPackageName() : null;
        if (this.mDynamicPermission == null) {
            this.mDynamicPermission = new DynamicPermission(this.mQASDKInstance.getContext());
        }
        return this.mDynamicPermission.checkPermission(packageName, "WRITE_CALENDAR");
    }

    private boolean checkPermission() {
        return PermissionUtils2.checkPermission(this.mQASDKInstance.getContext(), "android.permission.WRITE_CALENDAR");
    }

    /**
     * Converts each element to a string. A null array gives null, and if reading fails partway the
     * elements read so far are kept.
     */
    private ArrayList getList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns null, which insertCalendar turns into error 202, when param isn't a JSONObject,
     * title is empty, or startDate or endDate is missing or 0. getLongValue yields 0 for a missing
     * key, so both dates are effectively required.
     */
    private CalendarInfo handleParam(Object param) {
        CalendarInfo calendarInfo = new CalendarInfo();
        try {
            JSONObject object = (JSONObject) param;
            String title = object.getString("title");
            if (!TextUtils.isEmpty(title)) {
                calendarInfo.setTitle(title);
                calendarInfo.setDescription(object.getString("description"));
                long startDate = object.getLongValue("startDate");
                if (0 == startDate) {
                    return null;
                }
                calendarInfo.setStartDate(startDate);
                long endDate = object.getLongValue("endDate");
                if (0 == endDate) {
                    return null;
                }
                calendarInfo.setEndDate(endDate);
                String timezone = object.getString("timezone");
                if (TextUtils.isEmpty(timezone)) {
                    // An empty timezone falls back to the device's default zone ID.
                    timezone = TimeZone.getDefault().getID();
                }
                calendarInfo.setTimezone(timezone);
                calendarInfo.setAllDay(object.getBooleanValue("allDay"));
                calendarInfo.setRrule(object.getString("rrule"));
                calendarInfo.setRemindMinutes(getList(object.getJSONArray("remindMinutes")));
                calendarInfo.setOrganizer(object.getString("organizer"));
                return calendarInfo;
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Second gate: the runtime WRITE_CALENDAR permission. Param is validated before any prompt, so
     * bad input fails at once. When a prompt is needed, mParam is saved so
     * onRequestPermissionsResult can call this method again.
     */
    private void insertCalendar(Object param) {
        CalendarInfo calendarInfo = handleParam(param);
        if (calendarInfo == null) {
            callbackackError("", 202);
        } else if (checkPermission()) {
            addCalendar(calendarInfo);
        } else {
            this.mParam = param;
            requestPermission();
        }
    }

    /**
     * Relies on checkDynamicPermission having created mDynamicPermission, which insert always
     * calls first.
     */
    private void requestDynamicPermission() {
        DynamicPermission dynamicPermission = this.mDynamicPermission;
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(this.mQASDKInstance, this, "WRITE_CALENDAR");
        }
    }

    private void requestPermission() {
        // Request code 19 is the code that onRequestPermissionsResult matches.
        PermissionUtils2.requestPermissions(this.mQASDKInstance, new String[]{"android.permission.WRITE_CALENDAR"}, 19, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                CalendarModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    @JSMethod(uiThread = false)
    public void insert(Object param, JSCallback callback) {
        // Queued before validation so every later path can answer through the shared list. On bad
        // input it is removed again and answered directly, so it is not invoked twice.
        this.callbacks.add(callback);
        if (param == null || !(param instanceof JSONObject)) {
            this.callbacks.remove(callback);
            callback.invoke(Result.builder().fail("", 202));
        } else if (!checkDynamicPermission()) {
            requestDynamicPermission();
            this.mParam = param;
        } else {
            insertCalendar(param);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        DynamicPermission dynamicPermission = this.mDynamicPermission;
        if (dynamicPermission != null) {
            dynamicPermission.release();
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        StringBuilder sb = new StringBuilder("onRequestDynamicPermissionResult(),isAgree=");
        sb.append(isAgree);
        if (isAgree) {
            // A granted app-level permission goes back through insertCalendar, which still checks
            // the runtime permission.
            insertCalendar(this.mParam);
        } else {
            callbackackError("user denied and no permission!", 201);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        StringBuilder sb = new StringBuilder("onRequestPermissionsResult(),requestCode = ");
        sb.append(requestCode);
        // Results for other request codes are ignored.
        if (19 == requestCode) {
            // Only the first result counts, and an empty
            // array counts as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                callbackackError("user denied and no permission!", 201);
            } else {
                insertCalendar(this.mParam);
            }
            // Runs for both outcomes, after the queued callbacks have been answered.
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        }
    }
}
