package com.huawei.quickapp.framework.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetter;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The "navigator" module as ApiRegistry registers it: a script's call reaches the module by name through the
 * engine's module registry, its arguments are converted to the method's types, and its callback answers the
 * script; an unknown method or arguments of the wrong shape reach neither the page nor the script.
 */
@RunWith(RobolectricTestRunner.class)
public class QANavigatorModuleTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private final List<String> pageCalls = new ArrayList<>();

    private FastSDKInstance page;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("navigator", QANavigatorModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        // The page's activity: it takes a title and a close, and knows its route path.
        page.registerActivityPageInfoSetter((IActivityPageInfoSetter) Proxy.newProxyInstance(
            IActivityPageInfoSetter.class.getClassLoader(), new Class<?>[] {IActivityPageInfoSetter.class},
            (proxy, method, args) -> {
                pageCalls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                if ("getPagePath".equals(method.getName())) {
                    return "/pages/detail";
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
        QASDKManager.getInstance().setAppInstance(page);
    }

    private Object call(String method, Object... args) {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        Object result = QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "navigator", method,
            list, null);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void setNavBarTitleReachesThePageAndAnswersTheScript() throws Exception {
        call("setNavBarTitle", "Details", "cb1");

        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(pageCalls.toString(), pageCalls.contains("setNavBarTitle:Details"));
        assertTrue(answer, answer.contains("cb1") && answer.contains("success"));
        assertEquals("/pages/detail", call("getPagerRoutePath"));
    }

    @Test
    public void unknownMethodAndMisshapenArgumentsReachNothing() throws Exception {
        assertNull(call("setNavBarSubtitle", "Details", "cb2"));
        // close takes an options object first; a plain word is no object, so the call stops before the page.
        assertNull(call("close", "now", "cb3", "cb4"));

        assertNull(callsToScript.poll(1, TimeUnit.SECONDS));
        assertTrue(pageCalls.toString(), pageCalls.isEmpty());
    }
}
