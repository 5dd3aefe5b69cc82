/*
 * Adds single or recurring events to the device calendar for script callers. Each JS entry point
 * checks the request, stores its callback and a calendarType tag, then passes two gates: the
 * host's dynamic permission for WRITE_CALENDAR and the Android runtime permission. When a gate
 * must ask the user, the raw request waits in mParam, and handlePermissionsResult resumes the flow
 * named by calendarType once a result arrives. handleParam turns the JSON into
 * CalendarEventParams. An Events row is then inserted, plus a Reminders row when an alarm is
 * requested. Errors go through callbackackError, which clears the callback and the tag so nothing
 * resumes later.
 */
package com.huawei.fastapp.webapp.module.phonecalendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CalendarEventParams;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneCalendar<privite> extends QAModule implements DynamicPermissionListener {
    private static final String TAG = PhoneCalendar.class.getSimpleName();

    /**
     * The only accepted repeat intervals; getRrule maps each to an RFC 5545 FREQ value.
     */
    private static final String[] REPEAT_INTERVAL = {"day", "week", "month", "year"};

    /**
     * Callback of the request in progress; a later request replaces it, and callbackackError
     * clears it.
     */
    private JSCallback callback = null;

    /**
     * "calendar" or "repeatCalendar" selects how handlePermissionsResult resumes and whether end
     * times are stored as DURATION instead of DTEND.
     */
    private String calendarType;

    /**
     * Raw request saved while a permission prompt is open; handlePermissionsResult replays it.
     */
    private Object mParam;

    private DynamicPermission mDynamicPermission;

    /**
     * 24 × 60 × 60 × 1000; moves an all-day end to the following day.
     */
    private static final long ONE_DAY_MILL_SECONDS = 86400000L;

    /**
     * Events are written into the calendar whose row id is 1.
     */
    private static final int CALENDAR_ID = 1;

    @JSMethod(uiThread = false)
    public void addPhoneCalendar(Object param, JSCallback callback) {
        calendarType = "calendar";
        this.callback = callback;
        if (param == null) {
            callbackackError("PhoneCalendar object is null.", 202);
            return;
        }
        // Only the presence of title and startTime is checked here; handleParam checks their
        // values.
        JSONObject object = (JSONObject) param;
        if (!object.containsKey("title")) {
            callbackackError("Not contain title in the object.", 202);
            return;
        }
        if (!object.containsKey("startTime")) {
            callbackackError("Not contain startTime in the object.", 202);
            return;
        }

        // The host's dynamic permission is checked first; insertCalendarAndCheckPermisson checks
        // the runtime permission later.
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            mParam = param;
            return;
        }
        insertCalendarAndCheckPermisson(object);
    }

    /**
     * Sends {errMsg, errCode} as a failure. Clearing calendarType means handlePermissionsResult
     * matches neither flow, so a late permission result inserts nothing.
     */
    private void callbackackError(String errorMsg, int errorCode) {
        JSONObject ret = new JSONObject();
        ret.put("errMsg", errorMsg);
        ret.put("errCode", errorCode);
        Result.Payload result = Result.builder().fail(ret);
        callback.invoke(result);
        callback = null;
        calendarType = "";
    }

    private void insertPhoneCalendar(CalendarEventParams param) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, param.getTitle());
        event.put(CalendarContract.Events.DESCRIPTION, param.getDescription());
        event.put(CalendarContract.Events.EVENT_LOCATION, param.getLocation());
        event.put(CalendarContract.Events.HAS_ALARM, param.isAlarm());
        // handleAccordingToIsAllDay overwrites this and sets UTC for all-day events.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        handleAccordingToIsAllDay(event, param);
        event.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
        Context context = mQASDKInstance.getContext();
        Uri uri;
        try {
            // The provider may reject the values or the caller's permission; both become the same
            // failure.
            uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (IllegalArgumentException | SecurityException exception) {
            callbackackError("insert phoneCalender failed", 202);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // finish the hosting activity when saving is complete
            intent.putExtra("finishActivityOnSaveCompleted", true);
        }
        if (uri == null) {
            callbackackError("insert phoneCalender failed", 202);
            return;
        }
        // insertCalendarReminders reports its own failure, so this path only returns.
        if (param.isAlarm() && !insertCalendarReminders(param, uri, context)) {
            return;
        }
        JSONObject success = new JSONObject();
        success.put("errMsg", "addPhoneCalendar:ok");
        callback.invoke(Result.builder().success(success));
    }

    /**
     * Reads the offset as seconds and stores whole minutes: 900 becomes 15, and 90 becomes 1. Zero
     * leaves the reminder at the event start.
     */
    private Boolean insertCalendarReminders(CalendarEventParams param, Uri uri, Context context) {
        ContentValues reminders = new ContentValues();
        int minutes = 0;
        long alarmOffset = param.getAlarmOffset();
        if (0 != alarmOffset) {
            minutes = Integer.parseInt(String.valueOf(alarmOffset / 60));
        }
        // Links the reminder to the event id parsed from the URI returned by the event insert.
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        reminders.put(CalendarContract.Reminders.MINUTES, minutes);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reUri;
        try {
            reUri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        } catch (IllegalArgumentException | SecurityException exception) {
            callbackackError("failed to set the reminder.", 202);
            // Deletes the event just inserted, so a failed reminder never leaves an event without
            // its alarm.
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
        if (reUri == null) {
            callbackackError("failed to set the reminder.", 202);
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
        return true;
    }

    /**
     * All-day events are stored in UTC on midnight boundaries with ALL_DAY set. Timed events keep
     * the default zone and the millisecond times from handleParam.
     */
    private void handleAccordingToIsAllDay(ContentValues event, CalendarEventParams object) {
        if (object.isAllDay()) {
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            setStartAndEnd(event, object);
            event.put(CalendarContract.Events.ALL_DAY, 1);
        } else {
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.DTSTART, object.getStartTime());
            // Repeating events carry a DURATION in seconds instead of DTEND, as the calendar
            // provider expects for recurring rows: start 5000 ms and end 3605000 ms give "P3600S".
            if (calendarType.equals("repeatCalendar")) {
                event.put(CalendarContract.Events.DURATION, "P" + (int) ((object.getEndTime() / 1000) - (object.getStartTime() / 1000)) + "S");
            } else {
                event.put(CalendarContract.Events.DTEND, object.getEndTime());
            }
        }
    }

    /**
     * The start is the local date of startTime and the end is the local date after endTime, so a
     * single-day event spans exactly 24 hours.
     */
    private void setStartAndEnd(ContentValues event, CalendarEventParams object) {
        GregorianCalendar tzCal = new GregorianCalendar(TimeZone.getDefault());
        long dtStart = setStartOFFSETMillis(tzCal, object.getStartTime());
        long dtEnd = setEnddateOFFSETMillis(tzCal, object.getEndTime());

        event.put(CalendarContract.Events.DTSTART, dtStart);
        if (calendarType.equals("repeatCalendar")) {
            event.put(CalendarContract.Events.DURATION, "P" + (int) ((dtEnd / 1000) - (dtStart / 1000)) + "S");
        } else {
            event.put(CalendarContract.Events.DTEND, dtEnd);
        }
    }

    private long setStartOFFSETMillis(Calendar tzCal, long inputYYMMDD) {
        setYearMonthDate(tzCal, inputYYMMDD);
        // Shifts local midnight by the zone and DST offsets so the same calendar date reads as
        // midnight UTC. In a UTC+8 zone, local midnight is 16:00 UTC of the day before, and adding
        // 8 hours gives 00:00 UTC of the local date.
        return tzCal.getTimeInMillis() + tzCal.get(Calendar.ZONE_OFFSET) + tzCal.get(Calendar.DST_OFFSET);
    }

    private long setEnddateOFFSETMillis(Calendar tzCal, long inputYYMMDD) {
        // One day is added before truncation, so the end lands on the midnight that closes the
        // last day.
        setYearMonthDate(tzCal, inputYYMMDD + ONE_DAY_MILL_SECONDS);
        return tzCal.getTimeInMillis() + tzCal.get(Calendar.ZONE_OFFSET) + tzCal.get(Calendar.DST_OFFSET);
    }

    /**
     * Keeps the local year, month and date of the input and sets hour, minute and second to zero;
     * the caller then reads the result from tzCal.
     */
    private void setYearMonthDate(Calendar tzCal, long inputYYMMDD) {
        tzCal.setTimeInMillis(inputYYMMDD);
        tzCal.set(tzCal.get(Calendar.YEAR), tzCal.get(Calendar.MONTH),
                tzCal.get(Calendar.DATE), 0, 0, 0);
    }

    @JSMethod(uiThread = false)
    public void addPhoneRepeatCalendar(JSONObject param, JSCallback callback) {
        calendarType = "repeatCalendar";
        this.callback = callback;
        if (param == null || !(param instanceof JSONObject)) {
            callbackackError("PhoneCalendar object is null.", 202);
            return;
        }
        if (!param.containsKey("title")) {
            callbackackError("Not contain title in the object.", 202);
            return;
        }
        if (!param.containsKey("startTime")) {
            callbackackError("Not contain startTime in the object.", 202);
            return;
        }
        // A missing or empty repeatInterval passes; any other value must be one of
        // REPEAT_INTERVAL.
        if (param.containsKey("repeatInterval")) {
            String repeatInterval = param.getString("repeatInterval");
            if (!TextUtils.isEmpty(repeatInterval) && !Arrays.asList(REPEAT_INTERVAL).contains(repeatInterval)) {
                callbackackError("The repeat interval in the object is invalid.", 202);
                return;
            }
        }

        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            mParam = param;
            return;
        }
        insertRepeatCalendar(param);
    }

    /**
     * Same runtime-permission step as insertCalendarAndCheckPermisson, but it ends in
     * addRepeatCalendar.
     */
    private void insertRepeatCalendar(Object param) {
        CalendarEventParams object = handleParam(param);
        if (object == null) {
            // handleParam gives no reason, so the failure carries an empty message.
            callbackackError("", 202);
            return;
        }
        if (checkPermission()) {
            addRepeatCalendar(object);
        } else {
            mParam = param;
            requestPermission();
        }
    }

    private void insertCalendarAndCheckPermisson(Object param) {
        CalendarEventParams object = handleParam(param);
        if (object == null) {
            callbackackError("", 202);
            return;
        }
        if (checkPermission()) {
            insertPhoneCalendar(object);
        } else {
            mParam = param;
            requestPermission();
        }
    }

    /**
     * Request code 19 must match the check in onRequestPermissionsResult; the anonymous callback
     * routes the answer there.
     */
    private void requestPermission() {
        PermissionUtils2.requestPermissions(mQASDKInstance,
                new String[] {Manifest.permission.WRITE_CALENDAR}, 19,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * The package name is known only for a FastSDKInstance; otherwise null is passed. The
     * DynamicPermission is created here on first use. requestDynamicPermission relies on this call
     * having run first, and both entry points keep that order.
     */
    private boolean checkDynamicPermission() {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "WRITE_CALENDAR");
    }

    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Returns null for an empty title, a zero or missing startTime, or any exception while
     * reading, such as a param that is not a JSONObject.
     */
    private CalendarEventParams handleParam(Object param) {
        JSONObject object;
        CalendarEventParams calendarEventParams = new CalendarEventParams();
        try {
            object = (JSONObject) param;
            String title = object.getString("title");
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            calendarEventParams.setTitle(title);
            calendarEventParams.setDescription(object.getString("description"));

            long startTime = object.getLongValue("startTime");
            if (0 == startTime) {
                return null;
            }
            // Script times are in seconds and event times in milliseconds, so startTime 5 becomes
            // 5000.
            calendarEventParams.setStartTime(startTime * 1000);

            long endTime = object.getLongValue("endTime");
            // endTime and alarmOffset are set only when non-zero; otherwise the
            // CalendarEventParams values stay as they are.
            if (0 != endTime) {
                calendarEventParams.setEndTime(endTime * 1000);
            }

            long alarmOffset = object.getLongValue("alarmOffset");
            if (0 != alarmOffset) {
                calendarEventParams.setAlarmOffset(alarmOffset);
            }

            calendarEventParams.setLocation(object.getString("location"));
            calendarEventParams.setAllDay(object.getBooleanValue("allDay"));
            // The alarm flag changes only when an "alarm" value is present and non-empty.
            if (!TextUtils.isEmpty(object.getString("alarm"))) {
                calendarEventParams.setAlarm(object.getBooleanValue("alarm"));
            }
            if (calendarType == "repeatCalendar") {
                String repeatInterval = object.getString("repeatInterval");
                // An invalid interval is left unset. repeatEndTime stays in seconds, and getRrule
                // converts it.
                if (!TextUtils.isEmpty(repeatInterval) && Arrays.asList(REPEAT_INTERVAL).contains(repeatInterval)) {
                    calendarEventParams.setRepeatInterval(repeatInterval);
                }
                calendarEventParams.setRepeatEndTime(object.getLongValue("repeatEndTime"));
            }
        } catch (Exception e) {
            return null;
        }
        return calendarEventParams;
    }

    private String getWeekStr(CalendarEventParams object) {
        String[] weekStrArr =  {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
        Date date = new Date(object.getStartTime());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekStrArr: Wednesday, 4, gives "WE". The weekday is taken in the default zone.
        int dayIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        return weekStrArr[dayIndex];
    }

    /**
     * Builds the RRULE text: "day" with timeEnd 0 gives "FREQ=DAILY;", and "week" adds BYDAY from
     * the start weekday. timeEnd is in seconds and becomes an UNTIL stamp in UTC basic format.
     */
    private String getRrule(String repeatInterval, long timeEnd, CalendarEventParams param) {
        String rrule = "FREQ=";
        switch (repeatInterval) {
            case "day":
                rrule += "DAILY;";
                break;
            case "week":
                rrule += "WEEKLY;";
                rrule += "BYDAY=" + getWeekStr(param) + ";";
                break;
            case "month":
                rrule += "MONTHLY;";
                break;
            case "year":
                rrule += "YEARLY;";
                break;
            // Unrecognised interval values fall back to monthly repetition.
            default:
                rrule += "MONTHLY;";
                break;
        }
        if (0 != timeEnd) {
            SimpleDateFormat untilFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeWithFormat = untilFormat.format(new Date(timeEnd * 1000));
            rrule += "UNTIL=" + timeWithFormat;
        }
        return rrule;
    }

    private void addRepeatCalendar(CalendarEventParams param) {
        // values for describing a Calendar Event object stored in the database
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, param.getTitle());
        event.put(CalendarContract.Events.DESCRIPTION, param.getDescription());
        event.put(CalendarContract.Events.EVENT_LOCATION, param.getLocation());
        event.put(CalendarContract.Events.HAS_ALARM, param.isAlarm());
        event.put(CalendarContract.Events.RRULE, getRrule(param.getRepeatInterval(), param.getRepeatEndTime(), param));
        event.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
        // Runs after RRULE is set; it adds the start and either a DURATION or the all-day bounds.
        handleAccordingToIsAllDay(event, param);
        // For monthly repeats, neither the start day nor the end day may be later than the 28th of the month.
        if (param.getRepeatInterval().equals("month")) {
            // The check uses the local dates of the times from handleParam and runs before any
            // insert, so a rejection writes nothing.
            Date startDate = new Date(param.getStartTime());
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(startDate);
            if (calendar1.get(Calendar.DATE) > 28) {
                callbackackError("The monthly repeat date cannot be later than the 28th day.", 202);
                return;
            }
            calendar1.setTime(new Date(param.getEndTime()));
            if (calendar1.get(Calendar.DATE) > 28) {
                callbackackError("The monthly repeat date cannot be later than the 28th day.", 202);
                return;
            }
        }

        Context context = mQASDKInstance.getContext();
        Uri uri;
        try {
            uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (IllegalArgumentException | SecurityException exception) {
            callbackackError("fail to insert calender.", 201);
            return;
        }
        if (uri == null) {
            callbackackError("fail to insert calender.", 201);
            return;
        }
        // Same reminder step as for single events; a failed reminder also deletes the event.
        if (param.isAlarm() && !insertCalendarReminders(param, uri, context)) {
            return;
        }
        JSONObject success = new JSONObject();
        success.put("errMsg", "addPhoneCalendar:ok");
        callback.invoke(Result.builder().success(success));
    }

    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            // Does nothing if checkDynamicPermission never created mDynamicPermission; the result
            // arrives in onRequestDynamicPermissionResult.
            mDynamicPermission.requestPermission(mQASDKInstance, this, "WRITE_CALENDAR");
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean agree) {
        // Agreement resumes the stored request, which must still pass the runtime permission check
        // and may prompt again.
        if (agree) {
            handlePermissionsResult();
        } else {
            callbackackError("user denied and no permission!", 201);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantCode) {
        if (19 == requestCode) {
            // Only the first grant result is read, matching the single permission requested; an
            // empty array counts as a denial.
            if (grantCode.length > 0 && grantCode[0] == PackageManager.PERMISSION_GRANTED) {
                handlePermissionsResult();
            } else {
                callbackackError("user denied and no permission!", StatusCodes4.DEFAULT_ERROR);
            }
            // The result is passed on to PermissionUtils2 whether or not it was granted.
            PermissionUtils2.dispatchPermissionResult(mQASDKInstance, permissions, grantCode);
        }
    }

    /**
     * Dispatches on calendarType; once callbackackError has cleared it, neither branch runs.
     */
    private void handlePermissionsResult() {
        if (calendarType.equals("calendar")) {
            insertCalendarAndCheckPermisson(mParam);
        } else if (calendarType.equals("repeatCalendar")) {
            insertRepeatCalendar(mParam);
        }
    }
}
