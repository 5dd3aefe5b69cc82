/*
 * Drives system.contact's pick through a ScriptBridge page. The first test walks the full success
 * path: the tip dialog names the package, Allow starts an ACTION_PICK intent for phone numbers,
 * and a faked contacts provider row is delivered through onActivityResult. The second test covers
 * the failure codes: 201 when the tip is declined and 11 when the picker is cancelled. A
 * start-activity interceptor hook is installed before each test and cleared after it.
 */
package com.huawei.fastapp.api.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * system.contact as ApiRegistry registers it: pick tells the user what the app gets and, on Allow, opens the
 * system's phone-number picker; the picked contact's name and number (digits and a leading +) reach the script.
 * Declining the tip answers 201, cancelling the picker 11.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ContactModuleTest {
    /**
     * The result is routed back to the module by this request code, so it must equal the code the
     * module uses when it starts the picker.
     */
    private static final int REQUEST_SELECT_CONTACT = 1000;

    private Activity activity;

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh page for com.example.gifts. Its Activity is kept so the started
        // intents can be inspected.
        script = new ScriptBridge("com.example.gifts", "system.contact", ContactModule.class, false);
        activity = script.loader;
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
    }

    @After
    public void tearDown() {
        // The hook is static, so it is cleared here to keep it out of later tests.
        InterceptorRegistry.setHook(null);
    }

    @Test
    public void pickAnswersThePickedContact() throws Exception {
        script.call("pick", "[\"cb1\"]");
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tip must name the requesting package, so the user knows which app receives the
        // contact.
        assertTrue(String.valueOf(shadowOf(tip).getMessage()).contains("com.example.gifts"));
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker is started from work posted after the click, so the looper is drained before
        // the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("vnd.android.cursor.dir/phone_v2", picker.getType());

        Uri picked = Uri.parse("content://com.android.contacts/data/phones/5");
        // The provider is registered under the picked uri's authority before the result arrives,
        // so the module's query for that uri reaches ContactRow.
        ShadowContentResolver.registerProviderInternal(picked.getAuthority(), new ContactRow("Ada", "+1 (555) 010-2"));
        // The result is routed by page instance id, request code and result code, the same way the
        // platform delivers it.
        QAModuleManager.onActivityResult(script.page.getInstanceId(), REQUEST_SELECT_CONTACT, Activity.RESULT_OK,
            new Intent().setData(picked));
        String answer = script.answer("cb1");
        // The number keeps only its digits and the leading +, so "+1 (555) 010-2" becomes
        // "+15550102".
        assertTrue(answer, answer != null && answer.contains("\"displayName\":\"Ada\"")
            && answer.contains("\"number\":\"+15550102\""));
    }

    @Test
    public void decliningTheTipOrCancellingThePickerAnswersTheirCodes() throws Exception {
        script.call("pick", "[\"cb1\"]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String declined = script.answer("cb1");
        assertTrue(declined, declined != null && declined.contains("201"));
        // A declined tip must answer without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        script.call("pick", "[\"cb2\"]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A cancelled picker delivers no intent (null). The module must still answer cb2, with
        // "Not select contact" and code 11.
        QAModuleManager.onActivityResult(script.page.getInstanceId(), REQUEST_SELECT_CONTACT, Activity.RESULT_CANCELED,
            null);
        String cancelled = script.answer("cb2");
        assertTrue(cancelled, cancelled != null && cancelled.contains("Not select contact") && cancelled.contains("11"));
    }

    /** The contacts provider's row for the picked phone number. */
    private static final class ContactRow extends ContentProvider {
        private final String name;

        private final String number;

        ContactRow(String name, String number) {
            this.name = name;
            this.number = number;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {"display_name", "data1"});
            row.addRow(new Object[] {name, number});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
