/*
 * Checks which country FastAppConfigHolder derives from the agreed service country that
 * AgreementUtil gets through a RegionInfoProvider. The same value also decides whether the country
 * counts as China, whether login is supported and whether the feature switch is on. tearDown calls
 * init with nulls after each test, so every test begins from the uninitialised state.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FastAppConfigHolderTest {
    @After
    public void tearDown() {
        // Passing nulls puts AgreementUtil back in its uninitialised state, which later tests rely
        // on.
        AgreementUtil.INSTANCE.init(null, null);
    }

    @Test
    public void countryFollowsTheAgreedServiceCountry() {
        // An agreed country of "DE" becomes the effective country, which is not China, and the
        // feature switch is off.
        AgreementUtil.INSTANCE.init(RuntimeEnvironment.getApplication(), region("DE"));
        assertEquals("DE", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        assertFalse(FastAppConfigHolder.INSTANCE.isChinaCountry());
        assertFalse(FastAppConfigHolder.FeatureSwitch.isEnabled());

        // The lower-case "cn" still counts as China, and login is then supported.
        AgreementUtil.INSTANCE.init(RuntimeEnvironment.getApplication(), region("cn"));
        assertTrue(FastAppConfigHolder.INSTANCE.isChinaCountry());
        assertTrue(FastAppConfigHolder.INSTANCE.isLoginSupported());
    }

    @Test
    public void noAgreedCountryAndNoChineseLocaleLeavesNoCountry() {
        // An empty agreed country, with no Chinese locale to fall back on, leaves the effective
        // country empty and the service country unsupported.
        AgreementUtil.INSTANCE.init(RuntimeEnvironment.getApplication(), region(""));
        assertEquals("", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        assertFalse(FastAppConfigHolder.INSTANCE.isServiceCountrySupported());
        assertFalse(FastAppConfigHolder.INSTANCE.isChinaCountry());
    }

    @Test
    public void beforeInitTheCountryIsChina() {
        // Before init, or after the reset in tearDown, the country is "CN", the locale counts as
        // Chinese and the agreement is required.
        assertEquals("CN", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        assertTrue(FastAppConfigHolder.INSTANCE.isChineseLocale());
        assertTrue(FastAppConfigHolder.INSTANCE.isAgreementRequired());
    }

    /**
     * The agreed service country and the country code both return the given value, and the other
     * methods return fixed values: region allowed, not logged in, empty key and user id, and no
     * listener.
     */
    private static RegionInfoProvider region(String agreedCountry) {
        return new RegionInfoProvider() {
            @Override
            public boolean isRegionAllowed() {
                return true;
            }

            @Override
            public boolean isLoggedIn(Application applicationContext) {
                return false;
            }

            @Override
            public String getAppKey(Application applicationContext) {
                return "";
            }

            @Override
            public void setListener(Application application, ResultCallback6 listener) {
            }

            @Override
            public String getAccountUserId(Application applicationContext) {
                return "";
            }

            @Override
            public String getAgreedServiceCountry(Application applicationContext) {
                return agreedCountry;
            }

            @Override
            public String getCountryCode(Application applicationContext) {
                return agreedCountry;
            }
        };
    }
}
