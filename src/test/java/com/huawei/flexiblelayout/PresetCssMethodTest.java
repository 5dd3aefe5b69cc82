/*
 * Resolves the CSS functions that expressions can call from the service registry and invokes them
 * by reflection. env() is checked four ways: both bar heights from a system bar service registered
 * on the engine, a safe-area key, and an unknown key with a fallback argument. grid-width is
 * checked against the screen width converted to dp.
 */
package com.huawei.flexiblelayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.flexiblelayout.parser.expr.invoker.ServiceRegistry;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceResolver;
import com.huawei.flexiblelayout.services.systembar.SystemBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The CSS methods the engine registers for expressions: env() reads the system bar service
 * registered on the engine and the safe area, with the fallback for unknown keys; grid-width
 * divides the screen width in dp.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetCssMethodTest {
    @Test
    public void envAndGridWidthResolveThroughTheEngineRegistry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 63 and 126 differ, so each env key can be traced to the service method that produced its
        // value.
        FLEngine.getInstance(app).registerService(SystemBarService.class, new SystemBarService() {
            @Override
            public int getStatusBarHeight() {
                return 63;
            }

            @Override
            public int getNavigationBarHeight() {
                return 126;
            }
        });
        // The entry under the empty name holds the preset methods: resolve returns a Method, and
        // getTarget returns the object to invoke it on.
        ServiceResolver resolver = ServiceRegistry.getService("");
        Method env = resolver.resolve("env");
        Object methods = resolver.getTarget();

        // invoke passes null first and the CSS arguments as an Object array, whose optional second
        // element is the fallback.
        assertEquals(63, env.invoke(methods, null, new Object[] {"status-bar-height"}));
        assertEquals(126, env.invoke(methods, null, new Object[] {"navigation-bar-height"}));
        // The safe-area key answers 0 rather than its fallback 9, while an unknown key returns the
        // fallback.
        assertEquals(0, env.invoke(methods, null, new Object[] {"safe-area-inset-top", 9}));
        assertEquals(9, env.invoke(methods, null, new Object[] {"no-such-key", 9}));

        // Width in dp rounded to nearest: 1080 px / 3.0 = 360, plus 0.5 truncates to 360.
        // grid-width(24, 4) is then (360 - 24) / 4 = 84.
        int widthDp = (int) (app.getResources().getDisplayMetrics().widthPixels
                / app.getResources().getDisplayMetrics().density + 0.5f);
        Method gridWidth = resolver.resolve("grid-width");
        assertEquals((widthDp - 24) / 4, gridWidth.invoke(methods, null, new Object[] {24, 4}));
    }
}
