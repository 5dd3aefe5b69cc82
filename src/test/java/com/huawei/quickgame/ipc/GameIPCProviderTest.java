package com.huawei.quickgame.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.huawei.fastapp.GameShortcutProvider;
import com.huawei.fastapp.QuickGameUserInfoProvider;
import com.huawei.fastapp.ShaCoder;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickgame.quickmodule.utils.BaseQuickGameSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game process reaches the main process's game state through the quick game IPC provider: each
 * path goes to the handler GameIPCProvider registers for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameIPCProviderTest {
    private Context context;

    private String base;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The engine's start (QuickAppInitializer.syncInitTask) hands the process its application.
        QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
        String authority = context.getPackageName() + GameIPCProvider.AUTHORITY_SUFFIX;
        Robolectric.setupContentProvider(GameIPCProvider.class, authority);
        base = "content://" + authority + "/";
    }

    @Test
    public void userInfoOfTheMainProcessIsServedToGames() {
        QuickGameUserInfoProvider.getInstance().setUserId("user-1");
        QuickGameUserInfoProvider.getInstance().setPlayerId("player-1");

        try (Cursor cursor = context.getContentResolver().query(Uri.parse(base + "get_user_info"), null,
                QuickGameUserInfoProvider.METHOD_GET_USER_INFO, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("user-1", cursor.getString(cursor.getColumnIndex("userId")));
            assertEquals("player-1", cursor.getString(cursor.getColumnIndex("playerId")));
            assertEquals(ShaCoder.hexDigest("user-1", "SHA-256"),
                    cursor.getString(cursor.getColumnIndex("sha_userId")));
        }
        // A path no handler is registered for has no answer.
        assertNull(context.getContentResolver().query(Uri.parse(base + "unknown"), null, null, null, null));
    }

    @Test
    public void autoAddShortcutStatusGoesThroughTheProvider() {
        GameShortcutProvider shortcuts = GameShortcutProvider.getInstance();
        assertEquals("-1", shortcuts.getAutoAddShortcutStatus(context));

        shortcuts.insertAutoAddShortcut(context, "1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", shortcuts.getAutoAddShortcutStatus(context));
        // The quick game store outlives this test in the process: later tests start without the status.
        BaseQuickGameSp.getInstance(context).remove("key_local_auto_add_shortCut");
    }
}
