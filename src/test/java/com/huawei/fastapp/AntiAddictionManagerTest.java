package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game sign-in skips the play-time check only for an account whose earlier check said adult: the
 * flag is kept per account and read back for the same account alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {
    private static AuthAccount account(String unionId) throws JSONException {
        return AuthAccount.fromJson("{\"unionId\":\"" + unionId + "\",\"serviceCountryCode\":\"CN\"}");
    }

    @Test
    public void flagIsKeptPerAccount() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        AntiAddictionManager manager = AntiAddictionManager.getInstance();

        manager.setAuthAccount(account("union-a"));
        manager.setAntiAddictionEnabled(context, true);
        manager.setAuthAccount(account("union-b"));
        assertFalse(manager.isAntiAddictionEnabled(context));

        manager.setAuthAccount(account("union-a"));
        assertTrue(manager.isAntiAddictionEnabled(context));

        // Without an account nothing is stored, so nothing reads as checked.
        manager.setAuthAccount(null);
        manager.setAntiAddictionEnabled(context, true);
        assertFalse(manager.isAntiAddictionEnabled(context));
    }
}
