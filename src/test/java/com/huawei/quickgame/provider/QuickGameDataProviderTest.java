package com.huawei.quickgame.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.quickgame.quickmodule.utils.BaseQuickGameSp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The quick game data provider, by its content URIs: it answers nothing before the protocol is
 * agreed, then keeps the auto-add-shortcut status that the app sets.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickGameDataProviderTest {
    /** The agreement and the quick game store outlive a test in this process: later tests start without them. */
    @After
    public void forgetAgreementAndStatus() {
        ProtocolStorage.setAgreementState(false);
        BaseQuickGameSp.getInstance(RuntimeEnvironment.getApplication()).remove("key_local_auto_add_shortCut");
    }

    @Test
    public void answersOnlyAfterTheProtocolIsAgreedAndKeepsTheShortcutStatus() throws Exception {
        QuickGameDataProvider provider =
            Robolectric.setupContentProvider(QuickGameDataProvider.class, QuickGameDataProvider.AUTHORITY);
        // The app itself calls (its own package, which the signature check lets through).
        shadowOf(provider).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + QuickGameDataProvider.AUTHORITY + "/autoAddShortCut");

        ProtocolStorage.setAgreementState(false); // an earlier test in this process may have agreed
        assertNull(resolver.query(uri, null, null, null, null));

        ProtocolStorage.setAgreementState(true);
        ContentValues values = new ContentValues();
        values.put("autoAddShortCut", 0);
        assertEquals(uri, resolver.insert(uri, values));
        int status = -1;
        for (int i = 0; i < 1500 && status != 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                status = cursor.getInt(0);
            }
        }
        assertEquals(0, status);
        assertNull(resolver.query(Uri.parse("content://" + QuickGameDataProvider.AUTHORITY + "/unknown"), null,
            null, null, null));
    }
}
