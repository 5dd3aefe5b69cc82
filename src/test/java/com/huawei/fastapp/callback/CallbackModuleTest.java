package com.huawei.fastapp.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.fastapp.ResultHolder;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * internal.jsResult as ApiRegistry registers it: the script hands a result back to the native callback that the page
 * registered for an event; a plain callback takes one answer, a kept one takes each until it is let go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class CallbackModuleTest {
    @Test
    public void theScriptAnswersThePagesCallbacks() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.cb", "internal.jsResult", CallbackModule.class, false);
        List<Object> once = new ArrayList<>();
        List<Object> kept = new ArrayList<>();
        String onceId = script.page.callbackRegistry.register(holder(once));
        String keptId = script.page.callbackRegistry.register(holder(kept));

        script.call("callbackNative", "[\"" + onceId + "\", true]");
        script.call("callbackNative", "[\"" + onceId + "\", false]");
        assertEquals(1, once.size());
        assertEquals(Boolean.TRUE, once.get(0));

        script.call("callbackNativeKeep", "[\"" + keptId + "\", true, 1]");
        script.call("callbackNativeKeep", "[\"" + keptId + "\", false, 2]");
        script.call("callbackNativeKeep", "[\"" + keptId + "\", true, 3]");
        assertEquals(2, kept.size());
        assertEquals("2", String.valueOf(kept.get(1)));
        assertFalse(kept.contains(3));
    }

    private static ResultHolder holder(List<Object> answers) {
        return new ResultHolder() {
            @Override
            public void setResult(Object value) {
                super.setResult(value);
                answers.add(value);
            }
        };
    }
}
