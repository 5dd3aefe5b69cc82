/*
 * Runs the calendar module's insert on the script's own thread and answers its confirmation dialog
 * from the test thread, polling in between. The insert helper posts the call and waits for a new
 * dialog to show. The answer helper clicks a button and waits for the dialog to close, after which
 * the callback reply is read through the bridge. calendarRows keeps only the resolver's recorded
 * inserts for the calendar authority, so tests can check the event row and then the reminder row.
 */
package com.huawei.fastapp.api.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * system.calendar as ApiRegistry registers it: insert asks the user and, on agree, writes the event and its reminder
 * into the system calendar and answers the event's id; a refusal answers 200, an event without a title 202.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class CalendarModuleTest {
    /**
     * A fixed event with one 15-minute reminder; tests build variants of it by replacing the
     * "[15]" reminder list.
     */
    private static final String EVENT = "{\"title\":\"Dentist\",\"description\":\"check-up\","
        + "\"startDate\":1800000000000,\"endDate\":1800003600000,\"timezone\":\"Europe/Paris\",\"remindMinutes\":[15]}";

    private Activity activity;

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.clinic", "system.calendar", CalendarModule.class, false);
        activity = script.loader;
        // WRITE_CALENDAR is granted up front, which leaves the user's dialog as the decision each
        // test controls.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_CALENDAR");
    }

    /**
     * Calls insert as the script does and returns the question that it puts to the user, once the script's thread
     * has shown it (the main looper stays still meanwhile: the dialog belongs to the script's thread).
     */
    private AlertDialog insert(String args) throws InterruptedException {
        // Remembered so that the wait below can tell a new question from one shown by an earlier
        // insert.
        Dialog before = ShadowDialog.getLatestDialog();
        // the script's calls come from its own thread, where the module also shows the question and answers
        QABridgeManager.getInstance().post(() -> QABridgeManager.getInstance()
            .callNativeModule(script.page.getInstanceId(), "system.calendar", "insert", JSONArray.parseArray(args), null));
        // Polls every 20 ms for at most 30 s. On timeout it returns whatever dialog is latest, so
        // the cast or the checks that follow fail rather than the test hanging.
        long end = System.currentTimeMillis() + 30000;
        while ((ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing())
            && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the button and waits until the script's thread has closed the question. */
    private static void answer(AlertDialog question, int button) throws InterruptedException {
        // The click comes from the test thread while the dialog belongs to the script's thread, so
        // closing is not immediate; it is polled for, again for up to 30 s.
        question.getButton(button).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (question.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void insertWritesTheEventAndItsReminderOnAgree() throws Exception {
        answer(insert("[" + EVENT + ", \"cb1\"]"), AlertDialog.BUTTON_POSITIVE);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"id\":1"));

        // Row 0 must be the event and row 1 its reminder, so the event is written before its
        // reminder.
        List<ShadowContentResolver.InsertStatement> rows = calendarRows();
        assertEquals(CalendarContract.Events.CONTENT_URI, rows.get(0).getUri());
        ContentValues event = rows.get(0).getContentValues();
        assertEquals("Dentist", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("check-up", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals("Europe/Paris", event.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        // startDate passes through unchanged as DTSTART in milliseconds.
        assertEquals(Long.valueOf(1800000000000L), event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, rows.get(1).getUri());
        assertEquals(Integer.valueOf(15), rows.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void aRefusalAndAnEventWithoutTitleWriteNothing() throws Exception {
        // BUTTON_NEGATIVE stands for the user's refusal.
        answer(insert("[" + EVENT + ", \"cb1\"]"), AlertDialog.BUTTON_NEGATIVE);
        String refused = script.answer("cb1");
        assertTrue(refused, refused != null && refused.contains("user denied") && refused.contains("200"));

        // This event has no title. Even though the user agrees, the answer is 202, and together
        // with the refusal before it, no calendar row exists.
        answer(insert("[{\"startDate\":1800000000000,\"endDate\":1800003600000}, \"cb2\"]"),
            AlertDialog.BUTTON_POSITIVE);
        String untitled = script.answer("cb2");
        assertTrue(untitled, untitled != null && untitled.contains("202"));
        assertTrue(calendarRows().isEmpty());
    }

    @Test
    public void anEmptyReminderListSucceedsAndABadReminderAnswers202() throws Exception {
        // An empty reminder list still yields an event id.
        answer(insert("[" + EVENT.replace("[15]", "[]") + ", \"cb1\"]"), AlertDialog.BUTTON_POSITIVE);
        String noReminder = script.answer("cb1");
        assertTrue(noReminder, noReminder != null && noReminder.contains("\"id\":"));

        // A reminder given as a string rather than a number of minutes is rejected with 202.
        answer(insert("[" + EVENT.replace("[15]", "[\"soon\"]") + ", \"cb2\"]"), AlertDialog.BUTTON_POSITIVE);
        String badReminder = script.answer("cb2");
        assertTrue(badReminder, badReminder != null && badReminder.contains("202"));
    }

    @Test
    public void aBadInsertWhileAnotherAwaitsTheUserFailsOnlyItself() throws Exception {
        // Left open, so the first insert still awaits the user while the second call runs.
        AlertDialog question = insert("[" + EVENT + ", \"cb1\"]");
        // A bare string stands where the event object should be. Its 202 arrives while the first
        // dialog is still showing, so a pending question neither blocks nor absorbs a failing
        // call.
        QABridgeManager.getInstance().post(() -> QABridgeManager.getInstance()
            .callNativeModule(script.page.getInstanceId(), "system.calendar", "insert",
                JSONArray.parseArray("[\"soon\", \"cb2\"]"), null));
        String bad = script.answer("cb2");
        assertTrue(bad, bad != null && bad.contains("202"));
        // Agreeing afterwards still completes the first insert with its own id.
        answer(question, AlertDialog.BUTTON_POSITIVE);
        String pending = script.answer("cb1");
        assertTrue(pending, pending != null && pending.contains("\"id\":"));
    }

    /** The rows written to the calendar's provider (the app's launch wrote the installed app's row elsewhere). */
    private List<ShadowContentResolver.InsertStatement> calendarRows() {
        // Scans every insert that the activity's resolver recorded and keeps, in recording order,
        // only those whose authority is the calendar provider's.
        List<ShadowContentResolver.InsertStatement> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (CalendarContract.AUTHORITY.equals(row.getUri().getAuthority())) {
                rows.add(row);
            }
        }
        return rows;
    }
}
