package com.huawei.fastapp.api.module.message;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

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
 * system.sms as ApiRegistry registers it: a send to an address that is no phone number is refused (202)
 * before any dialog or permission request, and the refusal reaches the script's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class QASendMessageModuleTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    @Test
    public void sendRefusesAnAddressThatIsNoNumber() throws Exception {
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
        modules.add(new ModuleInfo("system.sms", QASendMessageModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        JSONObject message = new JSONObject();
        message.put("address", "+86 10086-1");
        message.put("content", "hello");
        JSONArray args = new JSONArray();
        args.add(message);
        args.add("cb1");
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.sms", "send", args, null);

        String answer = callsToScript.poll(10, TimeUnit.SECONDS);
        assertTrue(answer, answer.contains("cb1") && answer.contains("address contains illegal characters")
            && answer.contains("202"));
    }
}
