package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Content restrictions as the start initialises them and the home's startup request reads them: a child account's
 * cached grade becomes the grade sent to the store; none leaves the request unrestricted; the startup parameters
 * count as changed until they are saved, and again once the grade moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.restrictionsmanagertest")
public class RestrictionsManagerTest {
    @Test
    public void aChildAccountsGradeRestrictsTheStartupRequest() throws Exception {
        Application app = ShellTests.initApp();
        // a China-region phone (its product locale): the country that the startup parameters carry
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        RestrictionsManager restrictions = RestrictionsManager.getInstance();
        calculate(restrictions, app);
        assertEquals(RestrictionsManager.RESTRICTION_NONE, restrictions.restrictionsType);

        String country = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        SettingsStore.getInstance(app).putString3("account_grade_cache", country + "|5|1");
        calculate(restrictions, app);
        assertEquals(RestrictionsManager.RESTRICTION_CHILD, restrictions.restrictionsType);
        assertEquals(5, restrictions.gradeId);
        assertEquals(1, restrictions.gradeType);

        assertTrue(restrictions.isStartupParamChanged(app));
        restrictions.saveStartupParam(app);
        assertFalse(restrictions.isStartupParamChanged(app));
        SettingsStore.getInstance(app).putString3("account_grade_cache", country + "|3|1");
        calculate(restrictions, app);
        assertEquals(3, restrictions.gradeId);
        assertTrue(restrictions.isStartupParamChanged(app));
    }

    private static void calculate(RestrictionsManager restrictions, Application app) throws InterruptedException {
        restrictions.calculateGradeInfo(app, true);
        for (int i = 0; i < 600 && restrictions.gradeInfoLoading; i++) {
            Thread.sleep(50);
        }
        assertFalse(restrictions.gradeInfoLoading);
    }
}
