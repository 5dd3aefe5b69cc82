package com.huawei.fastapp.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.commons.config.FastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.agreementutiltest")
public class AgreementUtilTest {
    /**
     * The app's start hands its region provider to this copy of the agreement logic too (the menu, the search
     * screen, the restrictions and the store's requests ask it): it answers the user's agreed service country,
     * else China on a zh-CN product locale, else none (and the store's routes wait for a country).
     */
    @Test
    public void theRegionIsTheUsersNotChinaForAll() throws Exception {
        Application app = ShellTests.initApp();
        AgreementUtil region = AgreementUtil.INSTANCE;
        assertFalse(region.isChinaRegion());
        assertFalse(FastServer.initGrs(app));

        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        assertTrue(region.isChineseLanguage());
        assertEquals("CN", region.getCountry());

        ProtocolStorage.setServiceCountry("DE");
        ProtocolStorage.setCountryCode("AT");
        assertEquals("DE", region.getCountry());
        assertFalse(region.isChinaRegion());
        assertEquals("AT", region.getRegion());
        assertTrue(FastServer.initGrs(app));
    }
}
