package com.huawei.fastapp.api.module.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.clipboard as ApiRegistry registers it: set writes the script's text once the app holds WRITE_CLIPBOARD,
 * and get answers the text only after the user allows the read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QAClipboardModuleTest {
    @Test
    public void setTextIsReadBackAfterTheUserAllows() throws Exception {
        BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();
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
        modules.add(new ModuleInfo("system.clipboard", QAClipboardModule.class, true));
        ComponentModuleRegistry.registerModules(modules, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance page = new FastSDKInstance(activity);
        page.getPackageInfo().setPackageName("com.example.notes");
        MMKV.initialize(activity);
        QASDKManager.getInstance().setAppInstance(page);
        new DynamicPermission(activity).handlePermissionResult("com.example.notes", "WRITE_CLIPBOARD", 1);

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.clipboard", "set",
            JSONArray.parseArray("[\"{\\\"text\\\":\\\"meet at 9\\\"}\", \"cb1\"]"), null);
        ShadowLooper.idleMainLooper();
        String setAnswer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(setAnswer), setAnswer != null && setAnswer.contains("cb1"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), "system.clipboard", "get",
            JSONArray.parseArray("[\"cb2\"]"), null);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String getAnswer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(getAnswer), getAnswer != null && getAnswer.contains("cb2")
            && getAnswer.contains("meet at 9"));
    }
}
