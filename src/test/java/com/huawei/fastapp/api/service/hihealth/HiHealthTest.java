package com.huawei.fastapp.api.service.hihealth;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.hihealth as the quick app calls it: the whitelisted health app initialises the module, and each request
 * to the health store (absent on this device) comes back to the script as a result with the store's code and text,
 * through the kit listener's error path (onError, onFailed) or its result (onResult).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class HiHealthTest {
    private ScriptBridge script;

    /** The app launched; the host's white list is the one the app's start registers (no list from the server). */
    private void launch(String packageName) throws Exception {
        script = new ScriptBridge(packageName, "service.hihealth", HiHealth.class, true);
    }

    private String call(String method, String arguments) throws InterruptedException {
        JSONArray args = JSONArray.parseArray(arguments);
        script.call(method, arguments);
        // the callback id is the last argument
        return script.answer(args.getString(args.size() - 1));
    }

    @Test
    public void storeRequestsOfTheHealthAppAreAnsweredWithTheStoreCode() throws Exception {
        launch("com.huawei.health.ecg");

        String answer = call("init", "[\"{\\\"appId\\\":\\\"10086\\\"}\", \"cb1\"]");
        assertTrue(answer, answer.contains("cb1") && answer.contains("init success"));

        answer = call("getHeight", "[\"cb2\"]");
        assertTrue(answer, answer.contains("cb2") && answer.contains("health service is not available")
            && answer.contains("\"resultCode\":1"));
    }

    @Test
    public void initAndWhiteListRulesAndRealTimeReadingsReachTheScript() throws Exception {
        launch("com.example.steps");
        String answer = call("getHeight", "[\"cb1\"]");
        assertTrue(answer, answer.contains("you must call init function first") && answer.contains("200"));
        answer = call("init", "[\"{\\\"appId\\\":\\\"1\\\"}\", \"cb2\"]");
        assertTrue(answer, answer.contains("rpk not in the whiteList") && answer.contains("206"));

        launch("com.huawei.health.ppg");
        call("init", "[\"{\\\"appId\\\":\\\"1\\\"}\", \"cb3\"]");
        // a failed start comes through onFailed, a stop through onResult
        answer = call("startReadingHeartRate", "[\"cb4\"]");
        assertTrue(answer, answer.contains("cb4") && answer.contains("health service is not available"));
        answer = call("stopReadingHeartRate", "[\"cb5\"]");
        assertTrue(answer, answer.contains("cb5") && answer.contains("\"resultCode\":1"));
    }

    @Test
    public void aDeviceCommandThatIsNotJsonIsAnsweredAs202() throws Exception {
        launch("com.huawei.health.ecg");
        call("init", "[\"{\\\"appId\\\":\\\"10086\\\"}\", \"cb1\"]");

        String answer = call("sendDeviceCommand", "[\"commandOption\", \"cb2\"]");
        assertTrue(answer, answer != null && answer.contains("cb2") && answer.contains("202"));
    }
}
