package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.regiontest")
public class RegionTest {
    /**
     * The start hands the region provider to the config: the region is the agreed service country, else China
     * on a zh-CN product locale, else none; reports wait for the agreement.
     */
    @Test
    public void theRegionIsTheAgreedServiceCountryElseTheProductLocale() throws Exception {
        ShellTests.initApp();
        AgreementUtil region = AgreementUtil.INSTANCE;
        assertFalse(region.isChinaCountry());
        assertFalse(region.isAgreementRequired());

        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        assertTrue(region.isChinaCountry());

        ProtocolStorage.setServiceCountry("DE");
        ProtocolStorage.setAgreementState(true);
        assertEquals("DE", region.getEffectiveCountryCode());
        assertFalse(region.isChinaCountry());
        assertTrue(region.isAgreementRequired());
    }
}
