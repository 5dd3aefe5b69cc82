package com.huawei.fastapp.api.component.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.ui.SimpleComponentHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The progress tag as ApiRegistry registers it (a holder with Progress.ProgressCreator): type "circular" makes
 * the circular bar, any other the horizontal one, whose bar shows percent, held to 0..100.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void typeChoosesTheBarAndPercentFillsTheHorizontalOne() throws Exception {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        ComponentModuleRegistry.registerComponentInHolder(
            new SimpleComponentHolder(Progress.class, new Progress.ProgressCreator()), false, "progress");
        // The registry takes the holder on the script thread; the tag is known once that thread has run it.
        CountDownLatch registered = new CountDownLatch(1);
        QABridgeManager.getInstance().post(registered::countDown);
        assertTrue(registered.await(30, TimeUnit.SECONDS));
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        Map<String, Object> circularProps = new HashMap<>();
        circularProps.put("type", "circular");
        QAComponent circular = QAComponentFactory.newInstance(page, "progress", "p1", null, circularProps);
        assertTrue(String.valueOf(circular), circular instanceof CircularProgress);

        QAComponent component = QAComponentFactory.newInstance(page, "progress", "p2", null, new HashMap<>());
        assertTrue(String.valueOf(component), component instanceof HorizontalProgress);
        component.createView();
        ProgressBar bar = ((HorizontalProgress.InnerHorizontalProgress) component.getHostView()).bar;
        component.setAttribute("percent", 40);
        assertEquals(40, bar.getProgress());
        component.setAttribute("percent", 140);
        assertEquals(100, bar.getProgress());
        component.setAttribute("color", "#ff0000");
        assertEquals(100, bar.getProgress());
    }
}
