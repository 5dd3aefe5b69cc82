/*
 * Checks how MediaManager decides whether an installed package is a valid media manager. The test
 * installs two packages with different signatures on the Robolectric package manager. It then
 * writes a cached config row that lists both packages with the SHA-256 of the first one's
 * signature. Only the package whose installed signature hashes to the listed value is accepted.
 */
package com.huawei.appgallery.channelmanager.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.impl.database.ConfigBean;
import com.huawei.appgallery.globalconfig.impl.database.ConfigDAO;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.hmf.md.bootstrap.GlobalConfigModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Media managers as the cached config lists them ("package#sha256|..."): a listed package counts only when it is
 * installed with a listed signature.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the config module keeps the values it has read
@Config(instrumentedPackages = "sandbox.mediamanagertest")
public class MediaManagerTest {
    @Test
    public void aListedPackageCountsOnlyWithItsListedSignature() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationWrapper.init(app);
        // Registers the global config module only when the repository does not already hold it, so
        // a second run in the same process does not register it twice.
        if (ComponentRepository.getRepository().lookup(GlobalConfigModuleBootstrap.name()) == null) {
            GlobalConfigModuleBootstrap.register(ComponentRepository.getRepository());
        }
        // The two packages get different signatures, so only one of them can match the single hash
        // written into the config below.
        Signature listed = new Signature("0102");
        install(app, "com.example.browser", listed);
        install(app, "com.example.reader", new Signature("0304"));
        // The listed hash is computed the same way for both entries, so the reader package is
        // listed but its installed signature does not hash to it.
        String sign = PackageUtils4.sha256Hex(listed.toByteArray());
        ConfigBean bean = new ConfigBean();
        // Service type and home country are taken from the same helpers the app reports, so the
        // row carries the values the running app would look under.
        bean.serviceType = AppStoreType.getDefaultServiceType();
        bean.serviceCountry = HomeCountryUtils.getHomeCountry();
        bean.key = "CONFIG.MEDIA_MANAGER.PACKAGE_AND_SIGN";
        bean.type = "stringArray";
        // The value holds two "package#hash" entries separated by a comma, and both entries carry
        // the browser's hash.
        bean.value = "com.example.browser#" + sign + ",com.example.reader#" + sign;
        bean.bornTime = System.currentTimeMillis();
        // The row goes straight into the config database, so the lookup reads it without any
        // server request.
        new ConfigDAO(app).insert(Collections.singletonList(bean));

        assertTrue(MediaManager.isValidManager(app, "com.example.browser"));
        assertFalse(MediaManager.isValidManager(app, "com.example.reader"));
    }

    /**
     * Installs a package info carrying exactly one signature through the shadow package manager,
     * so the signature check sees that signature.
     */
    private static void install(Application app, String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
