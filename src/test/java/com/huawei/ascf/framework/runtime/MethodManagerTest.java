/*
 * Calls MethodManager.invoke for the "demo" instance with Event objects naming a method, a module
 * and arguments as a JSON array of options. Synchronous calls pass a null callback and get the
 * result as the return value, or an AscfException when the module fails. Asynchronous calls pass
 * an ICallback that collects onSuccess data or onFail errors in lists. A plain Activity stands in
 * for the container, and tearDown clears the static user id set for storage calls.
 */
package com.huawei.ascf.framework.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Intent;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A call from the JS side is dispatched by module and method name over api.ModuleRegistry; a module's error goes
 * back through the callback, or is thrown to a synchronous caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodManagerTest {
    private MethodManager methodManager;

    @Before
    public void setUp() {
        // A plain Activity is enough as the container for these calls.
        Activity container = Robolectric.buildActivity(Activity.class).get();
        // The instance must exist under "demo" before a MethodManager is built for that id.
        AppInstanceManager.createInstance(container, "demo");
        methodManager = new MethodManager("demo");
    }

    @After
    public void tearDown() {
        AppInstanceManager.userId = null;
    }

    @Test
    public void callReachesTheRegisteredModule() {
        // The event's arguments are a JSON array holding one options object; a synchronous call
        // returns the module's value directly.
        assertEquals("aGk=", methodManager.invoke(new Event("btoa", "system.base64", "[{\"value\":\"hi\"}]", null), null));
        // An unknown module or an unknown method both yield null rather than an exception.
        assertNull(methodManager.invoke(new Event("btoa", "system.nosuchmodule", "[]", null), null));
        assertNull(methodManager.invoke(new Event("nosuchmethod", "system.base64", "[]", null), null));
    }

    @Test
    public void asyncCallsAnswerThroughTheCallback() throws Exception {
        AppInstanceManager.userId = "u1";
        List<JSONObject> successes = new ArrayList<>();
        List<ApiError> failures = new ArrayList<>();
        ICallback callback = new ICallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                successes.add(data);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(String code, String data, ApiError apiError) {
                failures.add(apiError);
            }
        };
        // The stored data is an object, {"a":1}, not a string.
        methodManager.invoke(new Event("setStorage", "system.storage", "[{\"key\":\"k\",\"data\":{\"a\":1}}]", null),
                callback);
        methodManager.invoke(new Event("getStorage", "system.storage", "[{\"key\":\"k\"}]", null), callback);
        // One success for the write and one for the read, in call order.
        assertEquals(2, successes.size());
        // Index 1 is the read, whose data holds the object written above.
        assertEquals(1, successes.get(1).getJSONObject("data").getInt("a"));

        methodManager.invoke(new Event("getStorage", "system.storage", "[{\"key\":\"missing\"}]", null), callback);
        methodManager.invoke(new Event("getStorage", "system.storage", "[{}]", null), callback);
        // Both reads fail: the first names a key that was never stored, the second passes no key
        // at all.
        assertEquals(2, failures.size());
        // The first failure comes from the missing key and the second from the empty options, in
        // call order.
        assertEquals(60000601, failures.get(0).getCode());
        assertEquals(102, failures.get(1).getCode());
    }

    @Test
    public void callThatCannotBeMadeFailsThroughTheCallback() {
        List<ApiError> failures = new ArrayList<>();
        ICallback callback = new ICallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
            }

            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(String code, String data, ApiError apiError) {
                failures.add(apiError);
            }
        };
        // btoa takes its options only, so it can't be handed the callback of an asynchronous call
        methodManager.invoke(new Event("btoa", "system.base64", "[{\"value\":\"hi\"}]", null), callback);
        // The call isn't made; exactly one failure comes back through the callback.
        assertEquals(1, failures.size());
    }

    @Test
    public void moduleErrorOfASynchronousCallIsThrown() {
        // Options without a value make the module fail, and with no callback the error is thrown
        // to the caller.
        assertThrows(AscfException.class,
                () -> methodManager.invoke(new Event("btoa", "system.base64", "[{}]", null), null));
    }
}
