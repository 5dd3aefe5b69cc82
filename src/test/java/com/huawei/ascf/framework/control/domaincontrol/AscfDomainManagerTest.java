package com.huawei.ascf.framework.control.domaincontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A service's domain check against the business blacklist that the domain rules stored for its package and uid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AscfDomainManagerTest {
    private static final String PACKAGE = "com.atomicservice.demo";

    private static final int UID = 10123;

    @Test
    public void aBlacklistedHostIsRejectedWhateverTheCaseOfItsLetters() {
        // the rules that the domain server sent for the package, as they are stored
        AscfDomainMmkv.setConfigString(PACKAGE + "_" + UID, "{\"businessBlackList\":[\"evil.example.com\"]}");
        AscfDomainMmkv.setConfigLong(PACKAGE + "_" + UID + "_time", System.currentTimeMillis());
        AscfDomainManager manager = new AscfDomainManager();

        assertFalse(manager.checkDomain("https://evil.example.com/a", PACKAGE, UID, 7));
        assertFalse(manager.checkDomain("https://Evil.Example.com/a", PACKAGE, UID, 7));
        assertTrue(manager.checkDomain("https://good.example.com/a", PACKAGE, UID, 7));
    }
}
