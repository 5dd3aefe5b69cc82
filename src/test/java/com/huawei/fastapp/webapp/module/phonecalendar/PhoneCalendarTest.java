/*
 * Drives the phone calendar module through the WebAppScript harness. Each call passes a JSON array
 * of an options object and a callback id. The test then reads that id's answer and inspects the
 * rows that Robolectric's content resolver recorded as inserted. Both tests store two grants
 * before any call: the app's own allow through DynamicPermission, and the platform permission on
 * the shadow application. The second test records the insert count before the monthly call and
 * compares it after, so a refused call must leave the calendar untouched.
 */
package com.huawei.fastapp.webapp.module.phonecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * The web app's system.phoneCalendar: with the app allowed and the system's grant, addPhoneCalendar writes the event
 * (seconds to ms) and its reminder (the offset in whole minutes) into the calendar; an event without title fails (202).
 * A repeating event keeps its rule and a duration; an unknown interval, or a monthly one after the 28th, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCalendarTest {
    @Test
    public void addPhoneCalendarWritesTheEventAndItsReminder() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // Records result 1 for this package and WRITE_CALENDAR, the app-level allow, kept
            // apart from the platform grant on the next line.
            new DynamicPermission(script.activity).handlePermissionResult("com.example.webapp", "WRITE_CALENDAR", 1);
            // Grants the platform permission on the shadow application, so a check of
            // WRITE_CALENDAR made by the module sees it held.
            shadowOf(script.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
            // Times are in seconds, one hour apart (1800003600 − 1800000000 = 3600). An
            // alarmOffset of 900 comes out below as a 15-minute reminder.
            script.call("system.phoneCalendar", "addPhoneCalendar", "[{\"title\":\"Dentist\",\"startTime\":1800000000,"
                + "\"endTime\":1800003600,\"alarm\":true,\"alarmOffset\":900},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("addPhoneCalendar:ok"));

            // Inserts are kept in call order. Row 0 is the event and row 1 is its reminder.
            List<ShadowContentResolver.InsertStatement> rows =
                shadowOf(script.activity.getContentResolver()).getInsertStatements();
            ContentValues event = rows.get(0).getContentValues();
            assertEquals("Dentist", event.getAsString(CalendarContract.Events.TITLE));
            // Seconds times 1000: 1800000000 s becomes 1800000000000 ms, and the end likewise.
            assertEquals(Long.valueOf(1800000000000L), event.getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(Long.valueOf(1800003600000L), event.getAsLong(CalendarContract.Events.DTEND));
            assertEquals(CalendarContract.Reminders.CONTENT_URI, rows.get(1).getUri());
            // The offset in whole minutes: 900 s / 60 = 15.
            assertEquals(Integer.valueOf(15), rows.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));

            // Same grants, but no title. The answer for cb2 must carry both the message and code
            // 202.
            script.call("system.phoneCalendar", "addPhoneCalendar", "[{\"startTime\":1800000000},\"cb2\"]");
            String untitled = String.valueOf(script.answer("cb2"));
            assertTrue(untitled, untitled.contains("Not contain title") && untitled.contains("202"));
        }
    }

    @Test
    public void repeatCalendarKeepsItsRuleAndDurationAndRefusesLateMonthlyDays() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            new DynamicPermission(script.activity).handlePermissionResult("com.example.webapp", "WRITE_CALENDAR", 1);
            shadowOf(script.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
            script.call("system.phoneCalendar", "addPhoneRepeatCalendar", "[{\"title\":\"Run\",\"startTime\":1800000000,"
                + "\"endTime\":1800003600,\"repeatInterval\":\"week\"},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("\"success\""));
            ContentValues event = shadowOf(script.activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues();
            // Only the rule's prefix is checked. The weekday after BYDAY is left unchecked.
            assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=WEEKLY;BYDAY="));
            // The event's length is written as a duration: 1800003600 − 1800000000 = 3600 s gives
            // P3600S.
            assertEquals("P3600S", event.getAsString(CalendarContract.Events.DURATION));

            // "hour" is not an accepted interval, so the call is answered with an error.
            script.call("system.phoneCalendar", "addPhoneRepeatCalendar", "[{\"title\":\"Run\",\"startTime\":1800000000,"
                + "\"repeatInterval\":\"hour\"},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("repeat interval in the object is invalid"));
            // Insert count before the monthly call, compared after it to show that nothing was
            // written.
            int rows = shadowOf(script.activity.getContentResolver()).getInsertStatements().size();
            // This start falls on a day after the 28th of its month, which a monthly rule refuses.
            script.call("system.phoneCalendar", "addPhoneRepeatCalendar", "[{\"title\":\"Rent\",\"startTime\":1801310400,"
                + "\"endTime\":1801314000,\"repeatInterval\":\"month\"},\"cb3\"]");
            assertTrue(String.valueOf(script.answer("cb3")).contains("later than the 28th day"));
            // Unchanged count: the refusal happens before any insert.
            assertEquals(rows, shadowOf(script.activity.getContentResolver()).getInsertStatements().size());
        }
    }
}
