package com.huawei.fastapp.app.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.rpkrestrictionsmanagertest")
public class RpkRestrictionsManagerTest {
    /**
     * Once agreed, the main process's start asks which content rating applies: a store new enough to serve
     * grades makes it the store's; the home's card taps then read the parent-control switch.
     */
    @Test
    public void theStartFindsTheStoresContentRating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.appmarket";
        store.versionCode = 100400000;
        shadowOf(app.getPackageManager()).installPackage(store);
        ProtocolStorage.setAgreementState(true);
        ShellTests.initApp();

        RpkRestrictionsManager restrictions = RpkRestrictionsManager.getInstance();
        assertEquals(RpkRestrictionsManager.STATE_APP_GALLERY, restrictions.getSupportState());
        Settings.Secure.putInt(app.getContentResolver(), "parentcontrol_contentswitch", 1);
        assertTrue(restrictions.isParentControlContentSwitchOn());
    }
}
