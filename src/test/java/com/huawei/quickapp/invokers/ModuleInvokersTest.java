package com.huawei.quickapp.invokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.ApiRegistry;
import com.huawei.fastapp.BiReportAdapter;
import com.huawei.fastapp.FastEngineUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine starts as the loader starts it (its ApiRegistry registers the modules); every module name of the
 * registry then reaches its module through the factory the engine calls, and each method the script is told of has an
 * invoker: for a module with generated tables (ModuleMetaHolder), its own generated invoker, for a method the module
 * declares (@JSMethod, by name or alias), under the name its @Module gives it. The modules' BI adapter is the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleInvokersTest {
    @Test
    public void everyRegisteredModuleNameReachesItsModuleThroughItsInvokers() throws Exception {
        FastEngineUtils.initFastEngine();
        FastEngineUtils.initEngine(RuntimeEnvironment.getApplication());
        CountDownLatch registered = new CountDownLatch(1);
        QABridgeManager.getInstance().post(registered::countDown);
        registered.await(30, TimeUnit.SECONDS);
        // the modules' BI calls (getmBiNormAdapter) reach the app's reporters through the loader's adapter
        assertTrue(QASDKManager.getInstance().getmBiNormAdapter() instanceof BiReportAdapter);
        List<String> faults = new ArrayList<>();
        for (com.huawei.fastapp.ModuleInfo entry : new ArrayList<>(ApiRegistry.modules)) {
            String name = entry.getName();
            Class<?> clazz = entry.getFactory().getModuleClass();
            ModuleFactory factory = QAModuleManager.getModuleFactory(name);
            Module module = clazz.getAnnotation(Module.class);
            if (module != null && !name.equals(module.name())) {
                faults.add(name + ": @Module " + module.name());
            }
            ModuleInfo<?> meta = ModuleMetaHolder.MODULE_INFO_MAP.get(clazz);
            Set<String> declared = new HashSet<>();
            for (Method method : clazz.getMethods()) {
                JSMethod js = method.getAnnotation(JSMethod.class);
                if (js != null) {
                    declared.add("_".equals(js.alias()) ? method.getName() : js.alias());
                }
            }
            for (String method : factory.getMethods()) {
                Invoker invoker = factory.getMethodInvoker(method);
                if (invoker == null) {
                    faults.add(name + "." + method + ": no invoker");
                } else if (meta != null && !method.startsWith("__FIELD__")
                    && (!(invoker instanceof TypeModuleBaseInvoker)
                        || !((TypeModuleBaseInvoker<?>) invoker).getModuleClass().isAssignableFrom(clazz)
                        || !declared.contains(method))) {
                    faults.add(name + "." + method + ": " + invoker);
                }
            }
        }
        assertEquals(new ArrayList<String>(), faults);
    }
}
