package com.huawei.ascf.api.storage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AccountInfo;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The storage group, dispatched by the container runtime's method manager, for the signed-in account of the moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AscfStorageModuleTest {
    private Application app;

    private MethodManager methodManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        methodManager = runtime.getApisManager().getMethodManager();
    }

    @After
    public void tearDown() {
        account().setOpenID(null);
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    private static AccountInfo account() {
        return ReflectionHelpers.getStaticField(AscfAccountService.class, "accountInfo");
    }

    private void call(String method, String arg) {
        methodManager.invoke(new Event(method, "system.storage", "[" + arg + "]", null), null);
    }

    @Test
    public void clearingTheNextAccountsStorageKeepsTheFirstOnes() throws Exception {
        call("setStorageSync", "{\"key\":\"k\",\"data\":\"a\"}");
        // the second write measures the store's file
        call("setStorageSync", "{\"key\":\"k\",\"data\":\"b\"}");
        File first = new File(app.getCacheDir().getParent(), "shared_prefs/demoanonymous.xml");
        for (int i = 0; i < 100 && !first.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(first.exists());
        account().setOpenID("u2");
        call("clearStorageSync", "{}");
        assertTrue(first.exists());
    }
}
