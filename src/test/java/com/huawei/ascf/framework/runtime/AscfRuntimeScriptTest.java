/*
 * Runs scripts in the JS engine of a real AscfRuntime and checks module calls, error reporting and
 * the app's show and hide hooks. setUp creates the "demo" instance and its runtime as the
 * container does, then calls the script-side initModules with the name of the APIs manager, before
 * any test calls requireModule. evaluate sends a script to the engine and blocks on a latch until
 * its result comes back. Answers that pass through other threads are read with await, which idles
 * the main looper and evaluates again until a value is set. tearDown destroys the runtime and
 * clears the static user id.
 */
package com.huawei.ascf.framework.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.runtime.engine.JSEngineAdapter;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The runtime of a container brings up its JS engine with the service framework; a script calls the API modules
 * that the method manager lists (synchronously, and asynchronously with its answer coming back to the script's
 * callback), and a script error reaches the app's error handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AscfRuntimeScriptTest {
    private AscfRuntime runtime;

    /**
     * The engine of the runtime under test, through which every script runs.
     */
    private JSEngineAdapter engine;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity.initAppInstance does
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        engine = runtime.getJSEngineAdapter();
        // Must run before any test script, since requireModule depends on the modules this
        // registers.
        evaluate("globalThis.initModules(" + runtime.getApisManager().getManagerName() + ")");
    }

    @After
    public void tearDown() {
        // Stops the runtime and its engine, so each test starts with a new one.
        runtime.destroy();
        // A static field, so a value set in one test would otherwise reach the next.
        AppInstanceManager.userId = null;
    }

    @Test
    public void scriptCallsModulesAndGetsTheirResults() throws Exception {
        AppInstanceManager.userId = "u1";
        // A synchronous module call: its result is the script's value, read straight from
        // evaluate.
        assertEquals("aGk=", evaluate("requireModule('system.base64').btoa({value: 'hi'})"));
        // getStorage runs only in setStorage's success callback, so the read always follows the
        // completed write.
        evaluate("var storage = requireModule('system.storage');"
                + "storage.setStorage({key: 'k', data: 'aGk=', success: function () {"
                + "  storage.getStorage({key: 'k', success: function (res) { globalThis.stored = res.data; }});"
                + "}});");
        // The read answer arrives asynchronously, so it is polled rather than read once.
        assertEquals("aGk=", await("globalThis.stored"));
    }

    @Test
    public void scriptErrorReachesTheAppErrorHandler() throws Exception {
        evaluate("App({onError: function (error) { globalThis.lastError = error.message; }})");
        // Reading a property of null throws in the script, and evaluate yields null instead of a
        // value.
        assertNull(evaluate("null.x"));
        Object error = await("globalThis.lastError");
        // The message the onError hook stored begins with the error's type.
        assertTrue(String.valueOf(error), String.valueOf(error).startsWith("TypeError"));
    }

    @Test
    public void resumeShowsTheAppAndPauseHidesIt() throws Exception {
        evaluate("App({onShow: function () { globalThis.state = 'shown'; },"
                + " onHide: function () { globalThis.state = 'hidden'; }})");
        // the container's page area is in place, and the service has reported that it is ready
        runtime.getPageManager().setContainer(new FrameLayout(RuntimeEnvironment.getApplication()));
        // A latch with count 0: any wait on it returns immediately.
        ReflectionHelpers.setField(runtime, "serviceReadyLatch", new CountDownLatch(0));
        runtime.onAppResume();
        assertEquals("shown", evaluate("globalThis.state"));
        runtime.onAppPause();
        assertEquals("hidden", evaluate("globalThis.state"));
    }

    private Object evaluate(String script) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // Counted down by the engine's callback; the 30 second wait fails the test instead of
        // letting it hang.
        CountDownLatch done = new CountDownLatch(1);
        engine.evaluate(script, value -> {
            result.set(value);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * What the script has set once the answers that went through the JS and API threads have come back.
     */
    private Object await(String expression) throws InterruptedException {
        // Up to 300 rounds of about 100 ms; idling the main looper first runs answers posted
        // there, and the first non-null value is returned, else null.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = evaluate(expression);
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
