/*
 * Calls system.decode synchronously through QABridgeManager and checks the value it returns
 * directly. A UTF-8 buffer with a leading U+FEFF comes back without the mark by default and with
 * it when ignoreBOM is set. An unknown encoding with fatal set returns an error object carrying
 * __isSuccess false and an __errorMessage.
 */
package com.huawei.fastapp.api.module.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * system.decode as ApiRegistry registers it: decode answers the script at once with the buffer's text, the byte order
 * mark dropped unless ignoreBOM; an encoding that the device lacks answers an error object, fatal when asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class DecodeModuleTest {
    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.reader", "system.decode", DecodeModule.class, true);
    }

    /**
     * The buffer travels Base64-encoded inside an options object. That object is passed as a
     * single JSON string in the argument array, and no callback is given, so the module's return
     * value is the answer.
     */
    private Object decode(byte[] buffer, String encoding, boolean ignoreBOM, boolean fatal) {
        JSONObject options = new JSONObject();
        options.put("arrayBuffer", Base64.getEncoder().encodeToString(buffer));
        options.put("encoding", encoding);
        options.put("ignoreBOM", ignoreBOM);
        options.put("fatal", fatal);
        JSONArray args = new JSONArray();
        args.add(options.toJSONString());
        return QABridgeManager.getInstance()
            .callNativeModule(script.page.getInstanceId(), "system.decode", "decode", args, null);
    }

    @Test
    public void decodeDropsTheByteOrderMarkUnlessIgnored() throws Exception {
        // U+FEFF is the byte order mark. Encoded with UTF-8, it sits in front of the text's bytes.
        byte[] text = "\ufeffCafé".getBytes(StandardCharsets.UTF_8);
        assertEquals("Café", decode(text, "utf-8", false, false));
        // With ignoreBOM true, the mark is kept as the first character.
        assertEquals("\ufeffCafé", decode(text, "utf-8", true, false));
    }

    @Test
    public void anEncodingThatTheDeviceLacksAnswersAnError() throws Exception {
        // "x-none" is not a charset the device has, and fatal is true, so the module returns an
        // error object instead of text.
        String answer = String.valueOf(decode("abc".getBytes(StandardCharsets.UTF_8), "x-none", true, true));
        assertTrue(answer, answer.contains("\"__isSuccess\":false") && answer.contains("__errorMessage"));
    }
}
