package com.huawei.fastapp.api.component.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Layout;

import com.huawei.fastapp.ComponentEntry;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The text tag as ApiRegistry registers it: its value is laid out (TextLayoutBuilder) on the next UI pass, at the
 * text's own width when no width is given.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    @Test
    public void valueIsLaidOutAtItsOwnWidth() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ComponentEntry> components = new ArrayList<>();
        components.add(new ComponentEntry("text", Text.class, false));
        ComponentModuleRegistry.registerComponents(components, null);
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        QAComponent component = QAComponentFactory.newInstance(page, "text", "t1", null, new HashMap<>());
        assertTrue(String.valueOf(component), component instanceof Text);
        Text text = (Text) component;
        text.setAttribute("value", "quick app");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        Layout layout = text.mLayout;
        assertNotNull(layout);
        assertEquals("quick app", layout.getText().toString());
        assertEquals(1, layout.getLineCount());
        assertEquals((int) Math.ceil(Layout.getDesiredWidth(layout.getText(), layout.getPaint())), layout.getWidth());
    }
}
