package com.huawei.quickapp.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start (HbsFastAppApplication.onCreate, behind the check) sets up the process's crypto engine for
 * "prefetch" on a pool thread; values encrypted with its work key read back, and altered or foreign text gives null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.hbscryptoenginetest")
public class HbsCryptoEngineTest {
    @Test
    public void theAppsStartSetsUpAnEngineWhoseValuesReadBack() throws Exception {
        ShellTests.initApp();
        HbsCryptoEngine engine = HbsCryptoEngine.getInstance();
        for (int i = 0; i < 600 && !engine.isInitialized(); i++) {
            Thread.sleep(50);
        }
        assertTrue(engine.isInitialized());

        String cipher = engine.encryptValue("token-123");
        assertTrue(cipher, cipher.startsWith("8011"));
        assertNotEquals(cipher, engine.encryptValue("token-123"));
        assertEquals("token-123", engine.decryptValue(cipher));

        char last = cipher.charAt(cipher.length() - 3);
        String altered = cipher.substring(0, cipher.length() - 3) + (last == 'A' ? 'B' : 'A') + cipher.substring(cipher.length() - 2);
        assertNull(engine.decryptValue(altered));
        assertNull(engine.decryptValue("8"));
        assertNull(engine.encryptValue(""));
    }
}
