/*
 * Feeds engine result objects straight to handleResult and records every payload the detector
 * sends to the JS callback. Each payload has a method name, "success" or "fail", and an argument
 * array. For failures, index 1 holds the status code; for success, index 0 holds the data map. The
 * tests cover an engine error code, a missing result, a barcode list, and a barcode string that is
 * not JSON.
 */
package com.huawei.hbs2.appframe.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HiAiBarcodeDetectorTest {
    /**
     * Payloads arrive in call order, so index 0 and 1 match the first and second handleResult
     * calls.
     */
    private final List<Result.Payload> answers = new ArrayList<>();

    /**
     * Both invoke variants record into the same list, so the tests do not depend on which one the
     * detector calls.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add((Result.Payload) data);
        }

        @Override
        public void invoke(Object data) {
            answers.add((Result.Payload) data);
        }

        @Override
        public String getInstanceId() {
            return "1";
        }

        @Override
        public String getCallbackId() {
            return "1";
        }
    };

    @Test
    public void engineFailuresReachJsAsMappedStatusCodes() throws Exception {
        HiAiBarcodeDetector detector = new HiAiBarcodeDetector(RuntimeEnvironment.getApplication(), callback);
        JSONObject engine = new JSONObject();
        engine.put("resultCode", 521); // no vision service
        // The test expects engine code 521 to come out as fail code 203, and a null result as fail
        // code 800.
        detector.handleResult(engine);
        detector.handleResult(null); // no answer at all

        assertEquals("fail", answers.get(0).method);
        assertEquals(203, ((Object[]) answers.get(0).arguments)[1]);
        assertEquals("fail", answers.get(1).method);
        assertEquals(800, ((Object[]) answers.get(1).arguments)[1]);
    }

    @Test
    public void barcodesReachJsWithGeoPointRenamedAndBadJsonFails() throws Exception {
        HiAiBarcodeDetector detector = new HiAiBarcodeDetector(RuntimeEnvironment.getApplication(), callback);
        JSONObject engine = new JSONObject();
        engine.put("resultCode", 0);
        // The barcode field is a JSON array string. Its entry's geoPoint key must reach JS renamed
        // to geoLocation.
        engine.put("barcode", "[{\"value\":\"x\",\"geoPoint\":{\"lat\":1}}]");
        detector.handleResult(engine);

        assertEquals("success", answers.get(0).method);
        Map<?, ?> data = (Map<?, ?>) ((Object[]) answers.get(0).arguments)[0];
        com.alibaba.fastjson.JSONObject barcode = ((JSONArray) data.get("barcode")).getJSONObject(0);
        assertTrue(barcode.containsKey("geoLocation"));
        assertFalse(barcode.containsKey("geoPoint"));

        // The same detector and result object, now with an unparsable barcode string, must fail
        // with 800, the same as the null case.
        engine.put("barcode", "{not json");
        detector.handleResult(engine);
        assertEquals("fail", answers.get(1).method);
        assertEquals(800, ((Object[]) answers.get(1).arguments)[1]);
    }
}
