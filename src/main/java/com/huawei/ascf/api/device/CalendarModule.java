/*
 * Lets a JS app add one-off and repeating events to the device calendar through the Android
 * calendar content provider. Each public entry point first runs the isValid* checks on the raw
 * JSON, and these report the first problem through the callback. It then queues a permission
 * request, and only on grant is the JSON parsed into an option object and written. Writing finds
 * the first calendar row or creates a local sync-adapter calendar, then inserts the event row with
 * times in milliseconds, plus an RRULE for repeats. When alarm is set, it also inserts a reminder
 * row keyed by the new event id.
 */
package com.huawei.ascf.api.device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonParamValidUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 日历服务
 */
@Module(name = "system.calendar")
public class CalendarModule extends BaseModule {
    private static final String TAG = "CalendarModule";

    /**
     * 24*60*60*1000 = 86,400,000, which still fits in an int; it is only added to a long start
     * time, so the sum is computed in long.
     */
    private static final int ONE_DAY_IN_MILLISECOND = 24 * 60 * 60 * 1000;

    /**
     * Scales the seconds-based times sent from JS to the milliseconds the DTSTART and DTEND
     * columns use, e.g. 1700000000 becomes 1700000000000.
     */
    private static final int SECOND_TO_MILLISECOND = 1000;

    /**
     * Matches exactly ten digits, i.e. a seconds timestamp; millisecond values (13 digits), signs,
     * decimals and exponent forms do not match.
     */
    private static final String REGEX_UNIX_TIME = "^\\d{10}$";

    // 日历URL
    private static final String CALENDER_URL = "content://com.android.calendar/calendars";
    // 日历事件URL
    private static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    // 日历提醒URL
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
    // 日历账户名
    private static final String CALENDARS_NAME = "default";
    /**
     * Used both in the created calendar row and as query parameters on the insert URI, so the two
     * must stay equal.
     */
    private static final String CALENDARS_ACCOUNT_NAME = "default";
    private static final String CALENDARS_ACCOUNT_TYPE = "com.android.default";
    private static final String CALENDARS_DISPLAY_NAME = "default账户";
    private static final String TRUE_STR = "true";
    private static final String REPEAT_BY_DAY = "day";
    private static final String REPEAT_BY_WEEK = "week";
    private static final String REPEAT_BY_MONTH = "month";
    private static final String REPEAT_BY_YEAR = "year";

    /**
     * The only repeatInterval strings isValidRepeatParam accepts; each one also has a key in
     * REPEAT_INTERVAL_MAP, so a validated value always yields a FREQ part.
     */
    private static final HashSet<String> REPEAT_INTERVAL_FIXED_VALUE = new HashSet<>(
            Arrays.asList(REPEAT_BY_DAY, REPEAT_BY_WEEK, REPEAT_BY_MONTH, REPEAT_BY_YEAR));

    /**
     * Maps an accepted repeatInterval to the FREQ part of an iCalendar RRULE;
     * getRepeatCalendarEvent appends the BYDAY and UNTIL parts to it.
     */
    private static final HashMap<String, String> REPEAT_INTERVAL_MAP = new HashMap<String, String>() {
        {
            put(REPEAT_BY_DAY, "FREQ=DAILY");
            put(REPEAT_BY_WEEK, "FREQ=WEEKLY");
            put(REPEAT_BY_MONTH, "FREQ=MONTHLY");
            put(REPEAT_BY_YEAR, "FREQ=YEARLY");
        }
    };

    /**
     * Appended after FREQ=WEEKLY to pin the rule to the start day's weekday.
     */
    private static final String WEEK_REPEAT_EVENT_DAY_SUFFIX = ";BYDAY=";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0, "SU", and Saturday
     * (7) maps to index 6, "SA".
     */
    private static final String[] DAY_OF_WEEK_ARRAY = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public CalendarModule(String param) {
        super(param);
    }

    /**
     * Inserts a new local calendar owned by the fixed default account, using owner access level
     * and the device's current default time zone. It returns the row id parsed from the URI the
     * provider hands back, or -1 when the insert returns null.
     */
    private long addCalendarAccount(Context context) {
        long calID;
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        // The Calendars table accepts inserts only from a sync adapter, so the URI marks the
        // caller as one and names the account type and name.
        Uri calendarUri = Uri.parse(CALENDER_URL);
        // 设置calenders表查询的账户信息
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, TRUE_STR)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME).build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // -1 follows the negative-means-failure convention that checkAndAddCalendarAccount tests
        // with >= 0.
        calID = result == null ? -1 : ContentUris.parseId(result);

        return calID;
    }

    /**
     * Writes one event for a parsed AddPhoneCalendarOption. The calendar id must exist before the
     * event row, and the URI from the event insert supplies the id for the reminder row. If only
     * the reminder insert fails, onFail is sent, but the event row already inserted stays in the
     * calendar.
     */
    private void addCalendarEvent(Context context, AddPhoneCalendarOption addPhoneCalendarOption, ICallback callback) {
        //  获取日历账户ID,再供新增日程时掉
        int calID = checkAndAddCalendarAccount(context);
        // Negative means no calendar row was found and none could be created and re-read.
        if (calID < 0) {
            callback.onFail(ErrorCode.ADD_PHONE_CALENDAR_ERROR.withMessage("addCalendarEvent get account calendar id fail"));
            return;
        }
        // 创建并且初始化一个日历事件
        ContentValues event = getCalendarEvent(calID, addPhoneCalendarOption);
        // 向事件表中添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (newEvent == null) {
            callback.onFail(ErrorCode.ADD_PHONE_CALENDAR_ERROR.withMessage("add calendar event fail"));
            return;
        }
        // alarm starts as true in the option class, so a reminder is added unless the caller sends
        // alarm false.
        if (addPhoneCalendarOption.alarm) {
            // 向事件提醒表中添加事件
            ContentValues eventReminder = getRemainderEvent(addPhoneCalendarOption, newEvent);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), eventReminder);
            if (newReminder == null) {
                callback.onFail(ErrorCode.ADD_PHONE_CALENDAR_ERROR.withMessage("add calendar remainder fail"));
                return;
            }
        }
        callback.onSuccess(null);
    }

    /**
     * Same flow as addCalendarEvent, but the row also carries an RRULE, there is an extra
     * monthly-day check, and failures use ADD_PHONE_REPEAT_CALENDAR_ERROR.
     */
    private void addRepeatCalendarEvent(Context context, AddPhoneRepeatCalendarOption addPhoneRepeatCalendarOption,
                                        ICallback callback) {
        // 获取日历账户ID,再供新增日程时掉
        int calID = checkAndAddCalendarAccount(context);
        if (calID < 0) {
            callback.onFail(ErrorCode.ADD_PHONE_REPEAT_CALENDAR_ERROR.withMessage("get account calendar id fail"));
            return;
        }

        // This check runs after the calendar lookup, so a request rejected here may already have
        // created the default calendar.
        if (!isDayValidWhenMonthRepeat(addPhoneRepeatCalendarOption)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("The monthly repeat date cannot be later than the 28th day."));
            return;
        }
        // 创建并且初始化一个日历事件
        ContentValues event = getRepeatCalendarEvent(calID, addPhoneRepeatCalendarOption);
        // 向事件表中添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);

        if (newEvent == null) {
            callback.onFail(ErrorCode.ADD_PHONE_REPEAT_CALENDAR_ERROR.withMessage("addRepeatCalendarEvent event fail"));
            return;
        }
        if (addPhoneRepeatCalendarOption.alarm) {
            // 向事件提醒表中添加事件
            ContentValues eventReminder = getRemainderEvent(addPhoneRepeatCalendarOption, newEvent);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), eventReminder);
            if (newReminder == null) {
                callback.onFail(ErrorCode.ADD_PHONE_REPEAT_CALENDAR_ERROR.withMessage("add calendar remainder fail"));
                return;
            }
        }
        callback.onSuccess(null);
    }

    /**
     * 添加日历前先添加账户信息，再添加日程消息，需要先或的calendarId。如果本地不存在则需要先添加
     *
     * @param context 上下文
     * @return 查询结果 没有则返回负数
     */
    private int checkAndAddCalendarAccount(Context context) {
        // Looks up first; only when no row is found is a calendar inserted. The table is then
        // queried again, so the id returned comes from the same first-row rule as a normal lookup.
        int calendarId = checkCalendarAccount(context);
        if (calendarId >= 0) {
            return calendarId;
        } else {
            long addCalendarResult = addCalendarAccount(context);
            if (addCalendarResult >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 查询日历账户是否存在，存在则返回账户ID，否则返回-1.
     *
     * @param context 上下文
     * @return 查询结果
     */
    private int checkCalendarAccount(Context context) {
        // 获取日历系统账户ID
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
        // A null cursor means the provider could not be queried, and it is treated like an empty
        // table.
        if (cursor == null) {
            return -1;
        }
        try {
            // 存在现有账户，取第一个账户的ID
            if (cursor.getCount() > 0) {
                // Takes whichever calendar row the provider returns first, from any account,
                // because the query passes no selection or sort order.
                cursor.moveToFirst();
                int calendarIdIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                if (calendarIdIndex < 0) {
                    return -1;
                }
                return cursor.getInt(calendarIdIndex);
            }
        } finally {
            // The finally block closes the cursor on every return from the try block, including
            // the early -1 when the _ID column is absent.
            cursor.close();
        }
        return -1;
    }

    /**
     * Builds the event row. Seconds become milliseconds, and an empty or absent endTime makes the
     * event end at its start. allDay replaces any endTime with exactly one day after start, e.g.
     * startTime 1700000000 with allDay gives DTSTART 1700000000000 and DTEND 1700086400000. A
     * non-empty endTime goes through Long.parseLong, so it must hold only digits.
     */
    private ContentValues getCalendarEvent(int calID, AddPhoneCalendarOption addPhoneCalendarOption) {
        long startTimestamp = addPhoneCalendarOption.startTime * SECOND_TO_MILLISECOND;
        long endTimestamp =
                TextUtils.isEmpty(addPhoneCalendarOption.endTime) ? startTimestamp : Long.parseLong(
                        addPhoneCalendarOption.endTime) * SECOND_TO_MILLISECOND;
        if (addPhoneCalendarOption.allDay) {
            endTimestamp = startTimestamp + ONE_DAY_IN_MILLISECOND;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, addPhoneCalendarOption.title);
        event.put(CalendarContract.Events.CALENDAR_ID, calID);
        event.put(CalendarContract.Events.DTSTART, startTimestamp); // 起始时间
        event.put(CalendarContract.Events.DTEND, endTimestamp); // 结束时间
        event.put(CalendarContract.Events.ALL_DAY, addPhoneCalendarOption.allDay ? 1 : 0);
        event.put(CalendarContract.Events.DESCRIPTION, addPhoneCalendarOption.description); // 事件描述
        event.put(CalendarContract.Events.EVENT_LOCATION, addPhoneCalendarOption.location);
        event.put(CalendarContract.Events.HAS_ALARM, addPhoneCalendarOption.alarm);
        // The zone is read from the device default at insert time, the same source the calendar
        // row used when it was created.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return event;
    }

    /**
     * Builds the reminder row for the event whose id ends the URI from the event insert.
     * alarmOffset is in seconds and becomes whole minutes by integer division: 900 gives 15, 90
     * gives 1, and 1 to 59 give 0. A zero or negative offset also gives 0, an alert at the event's
     * start.
     */
    private ContentValues getRemainderEvent(AddPhoneCalendarOption calendarOption, Uri newEvent) {
        ContentValues eventReminder = new ContentValues();
        eventReminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前提醒时间由秒转换为分钟
        int alarmOffSetMinute =
                calendarOption.alarmOffset > 0 ? calendarOption.alarmOffset / 60 : 0;
        eventReminder.put(CalendarContract.Reminders.MINUTES, alarmOffSetMinute);
        eventReminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return eventReminder;
    }

    /**
     * Starts from the plain event row built by getCalendarEvent and adds RRULE. For example,
     * "week" with a start that falls on a Wednesday in the device zone gives
     * "FREQ=WEEKLY;BYDAY=WE". A ten-digit repeatEndTime then appends ";UNTIL=" with that instant
     * formatted in UTC.
     */
    private ContentValues getRepeatCalendarEvent(int calID, AddPhoneRepeatCalendarOption calendarOption) {
        ContentValues repeatEvent = getCalendarEvent(calID, calendarOption);
        String rRule = REPEAT_INTERVAL_MAP.get(calendarOption.repeatInterval);
        if (REPEAT_BY_WEEK.equals(calendarOption.repeatInterval)) {
            rRule += getWeekOfDay(calendarOption.startTime);
        }
        // repeatEndTime is a long with 0 as its field default, and the text "0" fails the
        // ten-digit test, so a zero value leaves the rule without an end.
        if (isUnixTime(String.valueOf(calendarOption.repeatEndTime))) {
            // 最终结束时间的秒级时间戳转换为毫秒后格式化
            SimpleDateFormat untilFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault());
            // The pattern ends in a literal Z, which marks UTC in an RRULE, so the formatter zone
            // must be UTC for the text to be correct.
            untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String repeatEndTime = untilFormat.format(new Date(calendarOption.repeatEndTime * 1000));
            rRule += ";UNTIL=" + repeatEndTime;
        }
        // 重复规则
        repeatEvent.put(CalendarContract.Events.RRULE, rRule);
        return repeatEvent;
    }

    /**
     * Returns ";BYDAY=" plus the two-letter code for the weekday of startTime in the device's
     * default zone. If the computed index falls outside DAY_OF_WEEK_ARRAY, it returns an empty
     * string, leaving a bare FREQ=WEEKLY.
     */
    private String getWeekOfDay(long startTime) {
        Date date = new Date(startTime * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 那天是周几
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String weekDay;
        // 越界时不追加BYDAY
        if (dayOfWeek >= 0 && dayOfWeek < DAY_OF_WEEK_ARRAY.length) {
            weekDay = WEEK_REPEAT_EVENT_DAY_SUFFIX + DAY_OF_WEEK_ARRAY[dayOfWeek];
        } else {
            weekDay = "";
        }
        return weekDay;
    }

    /**
     * Runs only after validation and a granted permission. A null from parseJsonSafe is reported
     * as a calendar error, not a parameter error.
     */
    private void handleAddPhoneCalendar(JSONObject jsonObject, ICallback callback) {
        AddPhoneCalendarOption addPhoneCalendarOption =
                JsonUtil.parseJsonSafe(jsonObject.toString(), AddPhoneCalendarOption.class, null);
        if (addPhoneCalendarOption != null) {
            addCalendarEvent(mAppInstance.getContext(), addPhoneCalendarOption, callback);
        } else {
            callback.onFail(ErrorCode.ADD_PHONE_CALENDAR_ERROR.withMessage("addPhoneCalendar parse json error"));
        }
    }

    /**
     * Repeat counterpart of handleAddPhoneCalendar; the parsed object also carries repeatInterval
     * and repeatEndTime.
     */
    private void handleAddPhoneRepeatCalendar(JSONObject jsonObject, ICallback callback) {
        AddPhoneRepeatCalendarOption addPhoneRepeatCalendarOption =
                JsonUtil.parseJsonSafe(jsonObject.toString(), AddPhoneRepeatCalendarOption.class, null);
        if (addPhoneRepeatCalendarOption != null) {
            addRepeatCalendarEvent(mAppInstance.getContext(), addPhoneRepeatCalendarOption, callback);
        } else {
            callback.onFail(
                    ErrorCode.ADD_PHONE_REPEAT_CALENDAR_ERROR.withMessage("handleAddPhoneRepeatCalendar parse json error"));
        }
    }

    /**
     * 判断日期是否在28日之后 时区取默认时区
     *
     * @param unixTimestamp 秒级时间戳
     * @return true 28日之后
     */
    private boolean isDayAfter28ByUnixTime(long unixTimestamp) {
        Date date = new Date(unixTimestamp * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day of month is taken in the default zone, so the same timestamp can be the 28th on
        // one device and the 29th on another.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day > 28;
    }

    /**
     * 重复类型为按月重复时，判断添加日期是否大于28号
     *
     * @return true 合法
     */
    private boolean isDayValidWhenMonthRepeat(AddPhoneRepeatCalendarOption addPhoneRepeatCalendarOption) {
        // Rules other than "month" always pass. For "month", the start day and, when endTime is
        // non-empty, the end day must both be 28 or earlier; e.g. a start on the 30th returns
        // false.
        return !REPEAT_BY_MONTH.equals(addPhoneRepeatCalendarOption.repeatInterval) || (
                !isDayAfter28ByUnixTime(addPhoneRepeatCalendarOption.startTime) && (TextUtils.isEmpty(
                        addPhoneRepeatCalendarOption.endTime) || !isDayAfter28ByUnixTime(
                        Long.parseLong(addPhoneRepeatCalendarOption.endTime))));
    }

    /**
     * Null or empty input returns false before the regex runs; otherwise the whole string must
     * match REGEX_UNIX_TIME.
     */
    private boolean isUnixTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            AscfTrace.d(TAG, "isUnixTime time is empty");
            return false;
        }

        Pattern pattern = Pattern.compile(REGEX_UNIX_TIME);
        return pattern.matcher(timestamp).matches();
    }

    /**
     * Checks the optional fields in order. Each field is type-checked only when
     * JsonParamValidUtil.isKeyRequired reports it for the object, and the first bad field sends
     * onFail and returns false.
     */
    private boolean isValidOtherParam(JSONObject jsonObject, ICallback callback) {
        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.ALL_DAY)) {
            if (!JsonParamValidUtil.isBooleanValue(jsonObject, Params.ALL_DAY)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "allDay is not type boolean. value =" + jsonObject.opt(Params.ALL_DAY)));
                return false;
            }
        }

        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.DESCRIPTION)) {
            if (!JsonParamValidUtil.isStringValue(jsonObject, Params.DESCRIPTION)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "description is not type string. value =" + jsonObject.opt(Params.DESCRIPTION)));
                return false;
            }
        }

        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.LOCATION)) {
            if (!JsonParamValidUtil.isStringValue(jsonObject, Params.LOCATION)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "location is not type string. value =" + jsonObject.opt(Params.LOCATION)));
                return false;
            }
        }

        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.END_TIME)) {
            if (!JsonParamValidUtil.isStringValue(jsonObject, Params.END_TIME)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "endTime is not type string. value =" + jsonObject.opt(Params.END_TIME)));
                return false;
            }

            // endTime always is string type,so convert to string type first.
            String endTimeStr = (String) jsonObject.opt(Params.END_TIME);
            // An empty string passes here and later makes the event end at its start; a non-empty
            // value must be ten digits.
            if (!TextUtils.isEmpty(endTimeStr) && !isUnixTime(endTimeStr)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("endTime is invalid"));
                return false;
            }
        }

        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.ALARM)) {
            if (!JsonParamValidUtil.isBooleanValue(jsonObject, Params.ALARM)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "alarm is not type boolean. value =" + jsonObject.opt(Params.ALARM)));
                return false;
            }
        }

        // Only the integer type is checked; the sign and size of the offset are handled when the
        // reminder minutes are computed.
        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.ALARM_OFFSET)) {
            if (!JsonParamValidUtil.isIntegerValue(jsonObject, Params.ALARM_OFFSET)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "alarmOffset is not type Integer. value =" + jsonObject.opt(Params.ALARM_OFFSET)));
                return false;
            }
        }

        return true;
    }

    /**
     * Checks repeat fields; the type checks depend on isKeyRequired, but the value checks below
     * run whenever a non-null value is present.
     */
    private boolean isValidRepeatParam(JSONObject jsonObject, ICallback callback) {
        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.REPEAT_INTERVAL)) {
            if (!JsonParamValidUtil.isStringValue(jsonObject, Params.REPEAT_INTERVAL)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "repeatInterval is not type string. value =" + jsonObject.opt(Params.REPEAT_INTERVAL)));
                return false;
            }
        }
        Object repeatIntervalValue = jsonObject.opt(Params.REPEAT_INTERVAL);
        if (!JsonUtil.isNull(repeatIntervalValue)) {
            // Any string outside the four fixed values, e.g. "hour", is rejected.
            if (!REPEAT_INTERVAL_FIXED_VALUE.contains((String) repeatIntervalValue)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("the value of repeatInterval is invalid."));
                return false;
            }
        }

        if (JsonParamValidUtil.isKeyRequired(jsonObject, Params.REPEAT_END_TIME)) {
            if (!JsonParamValidUtil.isNumberValue(jsonObject, Params.REPEAT_END_TIME)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                        "repeatEndTime is not type number. value =" + jsonObject.opt(Params.REPEAT_END_TIME)));
                return false;
            }
        }
        Object repeatEndTimeValue = jsonObject.opt(Params.REPEAT_END_TIME);
        if (!JsonUtil.isNull(repeatEndTimeValue)) {
            // The number is turned into text and must be ten digits, so 1700000000 passes while a
            // millisecond value fails.
            if (!isUnixTime(String.valueOf(repeatEndTimeValue))) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("repeatEndTime is invalid"));
                return false;
            }
        }

        return true;
    }

    /**
     * startTime is mandatory and must be a JSON number whose String.valueOf is ten digits. A
     * fractional or exponent-form number fails, because its text holds a dot or an E.
     */
    private boolean isValidStartTime(JSONObject jsonObject, ICallback callback) {
        if (!JsonParamValidUtil.isKeyRequired(jsonObject, Params.START_TIME)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("startTime param is required"));
            return false;
        }

        if (JsonParamValidUtil.isNumberValue(jsonObject, Params.START_TIME)) {
            if (!isUnixTime(String.valueOf(jsonObject.opt(Params.START_TIME)))) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("startTime is invalid"));
                return false;
            }
        } else {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage(
                    "startTime is not type number, value = " + jsonObject.opt(Params.START_TIME)));
            return false;
        }
        return true;
    }

    /**
     * title is mandatory and must be a non-empty string; whitespace is not trimmed, so " " passes.
     */
    private boolean isValidTitle(JSONObject jsonObject, ICallback callback) {
        if (!JsonParamValidUtil.isKeyRequired(jsonObject, Params.TITLE)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("title param is required"));
            return false;
        }

        if (JsonParamValidUtil.isStringValue(jsonObject, Params.TITLE)) {
            if (TextUtils.isEmpty((String) jsonObject.opt(Params.TITLE))) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("title is empty"));
                return false;
            }
        } else {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("title is not type String, value = " + jsonObject.opt(Params.TITLE)));
            return false;
        }
        return true;
    }

    /**
     * 新增日程
     *
     * @param jsonObject json
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void addPhoneCalendar(JSONObject jsonObject, ICallback callback) {
        // The && chain stops at the first failing check, and each check sends its own onFail, so
        // one failure reaches the callback.
        if (!(isValidTitle(jsonObject, callback) && isValidStartTime(jsonObject, callback) && isValidOtherParam(
                jsonObject, callback))) {
            return;
        }

        // The permission result arrives in a lambda that keeps the JSON and callback; nothing is
        // written to the calendar unless it reports a grant.
        PermissionApplyService.getInstance()
                .enqueuePermissionRequest("scope.addPhoneCalendar", mAppInstance, (isSuccessGranted) -> {
                    if (isSuccessGranted) {
                        handleAddPhoneCalendar(jsonObject, callback);
                    } else {
                        AscfTrace.e(TAG, "get SCOPE_ADDPHONECALENDAR permission error");
                        callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR.withMessage(
                                "addPhoneCalendar failed, get SCOPE_ADDPHONECALENDAR permission error."));
                    }
                });
    }

    /**
     * 添加周期性日程
     *
     * @param jsonObject json
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void addPhoneRepeatCalendar(JSONObject jsonObject, ICallback callback) {
        // Same order as addPhoneCalendar, with the repeat checks last; both entry points ask for
        // the same scope.
        if (!(isValidTitle(jsonObject, callback) && isValidStartTime(jsonObject, callback) && isValidOtherParam(
                jsonObject, callback) && isValidRepeatParam(jsonObject, callback))) {
            return;
        }

        PermissionApplyService.getInstance()
                .enqueuePermissionRequest("scope.addPhoneCalendar", mAppInstance, (isSuccessGranted) -> {
                    if (isSuccessGranted) {
                        handleAddPhoneRepeatCalendar(jsonObject, callback);
                    } else {
                        AscfTrace.e(TAG, "get SCOPE_ADDPHONECALENDAR permission error");
                        callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR.withMessage(
                                "addPhoneRepeatCalendar failed, get SCOPE_ADDPHONECALENDAR permission error."));
                    }
                });
    }

    /**
     * Target of the JSON parse; its field names equal the keys in Params. startTime and
     * alarmOffset are in seconds, and endTime is a seconds value kept as a string, where empty
     * means no end.
     */
    @KeepNotProguard
    private static class AddPhoneCalendarOption {

        /**
         * 标题
         */
        String title;

        /**
         * 开始时间
         */
        long startTime;

        /**
         * 结束时间
         */
        String endTime;

        /**
         * 是否全天
         */
        boolean allDay = false;

        /**
         * 描述
         */
        String description;

        /**
         * 地点
         */
        String location;

        /**
         * 是否需要提醒
         */
        boolean alarm = true;

        /**
         * 提前提醒时间
         */
        int alarmOffset = 0;
    }

    /**
     * repeatInterval starts as "month". repeatEndTime is in seconds, and 0 leaves the repeat rule
     * without an UNTIL part.
     */
    @KeepNotProguard
    private static class AddPhoneRepeatCalendarOption extends AddPhoneCalendarOption {

        /**
         * 日程重复周期
         */
        String repeatInterval = REPEAT_BY_MONTH;

        /**
         * 周期重复结束时间
         */
        long repeatEndTime;
    }

    /**
     * Keys read from the incoming JSON by the validators; each matches a field name in the option
     * classes.
     */
    @KeepNotProguard
    private static class Params {
        // =======add phone calendar
        private static final String TITLE = "title";

        private static final String START_TIME = "startTime";

        private static final String END_TIME = "endTime";

        private static final String ALL_DAY = "allDay";

        private static final String DESCRIPTION = "description";

        private static final String LOCATION = "location";

        private static final String ALARM = "alarm";

        private static final String ALARM_OFFSET = "alarmOffset";

        // =======add phone repeat calendar
        private static final String REPEAT_INTERVAL = "repeatInterval";

        private static final String REPEAT_END_TIME = "repeatEndTime";

    }
}
