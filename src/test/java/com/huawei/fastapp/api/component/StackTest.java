package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.huawei.fastapp.ComponentEntry;
import com.huawei.fastapp.api.view.PercentFrameLayout;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stack tag as ApiRegistry registers it: a frame (PercentFrameLayout) whose children lie over one another
 * in the order they were added.
 */
@RunWith(RobolectricTestRunner.class)
public class StackTest {
    @Test
    public void childrenAreLaidOverOneAnotherInOrder() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ComponentEntry> components = new ArrayList<>();
        components.add(new ComponentEntry("stack", Stack.class, true));
        ComponentModuleRegistry.registerComponents(components, null);
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        QAComponent component = QAComponentFactory.newInstance(page, "stack", "s1", null, new HashMap<>());
        assertTrue(String.valueOf(component), component instanceof Stack);
        Stack stack = (Stack) component;
        stack.createView();
        QAComponent below = QAComponentFactory.newInstance(page, "stack", "s2", stack, new HashMap<>());
        QAComponent above = QAComponentFactory.newInstance(page, "stack", "s3", stack, new HashMap<>());
        below.createView();
        above.createView();
        stack.addChild(below);
        stack.addChild(above);

        ViewGroup frame = stack.getHostView();
        assertTrue(String.valueOf(frame), frame instanceof PercentFrameLayout);
        assertEquals(2, frame.getChildCount());
        assertSame(below.getHostView(), frame.getChildAt(0));
        assertSame(above.getHostView(), frame.getChildAt(1));
    }
}
