package com.huawei.fastapp.api.module.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.prompt as ApiRegistry registers it: showDialog shows the page a dialog with the script's title,
 * message and buttons, and a tap answers the script with the button's index; showContextMenu answers the tapped
 * item's index; showToast shows the script's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptUIModuleTest {
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("system.prompt", PromptUIModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FastSDKInstance(activity);
        QASDKManager.getInstance().setAppInstance(page);
    }

    @Test
    public void dialogAnswersTheTappedButtonsIndex() throws Exception {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.prompt", "showDialog",
            JSONArray.parseArray("[\"{\\\"title\\\":\\\"Delete\\\",\\\"message\\\":\\\"Delete the note?\\\","
                + "\\\"buttons\\\":[{\\\"text\\\":\\\"Yes\\\"},{\\\"text\\\":\\\"No\\\"}]}\", \"cb1\"]"), null);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", no.getText().toString());
        no.performClick();
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("\"index\":1"));
    }

    @Test
    public void contextMenuAnswersTheTappedItemsIndex() throws Exception {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.prompt", "showContextMenu",
            JSONArray.parseArray("[\"{\\\"itemList\\\":[\\\"Copy\\\",\\\"Share\\\"]}\", \"cb2\"]"), null);
        ShadowLooper.idleMainLooper();

        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb2") && answer.contains("\"index\":1"));
    }

    @Test
    public void toastShowsTheScriptsMessage() throws Exception {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.prompt", "showToast",
            JSONArray.parseArray("[\"{\\\"message\\\":\\\"Saved\\\"}\"]"), null);
        for (int i = 0; i < 1500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
