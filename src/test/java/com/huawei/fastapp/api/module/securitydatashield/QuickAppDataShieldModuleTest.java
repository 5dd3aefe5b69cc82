package com.huawei.fastapp.api.module.securitydatashield;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.keyring as ApiRegistry registers it: the provider is the system keyring; a credential is saved for the app
 * in front (the loader's app info), and without one the caller gets "api invoker is null" (200); with one, a find
 * goes to the HMS keyring service (here: not available).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QuickAppDataShieldModuleTest {
    @Test
    public void credentialsGoToTheKeyringForTheAppInFront() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.mail", "service.keyring",
            QuickAppDataShieldModule.class, true);

        script.call("getProvider", "[\"cb1\"]");
        String provider = script.answer("cb1");
        assertTrue(provider, provider != null && provider.contains("huawei"));

        String credential = "{\"username\":\"ann\",\"password\":\"pw1\",\"credentialType\":0}";
        AppContextHolder2.INSTANCE.setPackageInfo(null);
        script.call("saveCredential", "[" + credential + ", \"cb2\"]");
        String noApp = script.answer("cb2");
        assertTrue(noApp, noApp != null && noApp.contains("api invoker is null"));

        // the app in front again
        AppContextHolder2.INSTANCE.setPackageInfo(script.page.getPackageInfo());
        script.call("findCredential", "[{\"username\":\"ann\",\"credentialType\":0}, \"cb3\"]");
        String found = script.answer("cb3");
        assertTrue(found, found != null && found.contains("keyring.findCredentialPrivileged: HMS Core is not available"));
    }
}
