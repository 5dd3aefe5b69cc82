package com.huawei.fastapp.api.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.dom.VElement;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the page that the loader makes for an installed app (ScriptBridge.launch: the app installed and
 * launched as the launcher launches it, in the engine process; the loader starts the engine and gives its page
 * instance the package info from the app's manifest). The page's DOM tasks, component and module calls then go
 * through QABridgeManager as the framework script sends them; the events and callbacks that reach the script (its
 * callJS tasks) are kept for the test. The app's initialisation runs: tests that use it share the sandbox
 * "sandbox.componenttests".
 */
public final class ComponentPage {
    public static final String PACKAGE = "com.example.components";

    public final Activity activity;

    public final FastSDKInstance instance;

    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    public ComponentPage() throws Exception {
        YogaLibrary.loadInThisSandbox();
        // the app installed and launched as the launcher launches it; the loader's page renders its entry page
        BaseLoaderActivity loader = ScriptBridge.launch(new JSONObject().fluentPut("package", PACKAGE));
        activity = loader;
        instance = loader.getSDKInstance();
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    for (Object task : JSON.parseArray(((QAJSObject[]) args[3])[1].data.toString())) {
                        events.add((JSONObject) task);
                    }
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class || type == long.class ? 0 : null;
            });
        // from now on the page's script is the test's
        QABridgeManager.getInstance().setBridge(script);
        // the entry page's tree (the framework script's root '_root') goes: the test renders the page's tree
        call("removeElement", "[\"_root\"]");
    }

    /** Renders the page's body (the tree as the framework script sends it: ref, type, attr, style, event, children). */
    public void render(String body) {
        call("createBody", "[" + body + "]");
        call("createFinish", "[]");
    }

    /** One DOM task of the script (updateAttrs, updateStyle, addElement ...), applied on the next UI pass. */
    public void call(String method, String args) {
        JSONObject task = new JSONObject();
        task.put("module", "dom");
        task.put("method", method);
        task.put("args", JSON.parseArray(args));
        send(task);
    }

    /** The script's call of a method of the element ref of that tag (its component's @JSMethod). */
    public void invoke(String tag, String ref, String method, String args) {
        JSONObject task = new JSONObject();
        task.put("component", tag);
        task.put("ref", ref);
        task.put("method", method);
        task.put("args", JSON.parseArray(args));
        send(task);
    }

    /** The script's call of a module method, as its bridge hands it on (options: the component module's ref). */
    public Object callModule(String module, String method, String args, String options) {
        return QABridgeManager.getInstance().callNativeModule(instance.getInstanceId(), module, method,
            JSON.parseArray(args), JSON.parseObject(options));
    }

    private void send(JSONObject task) {
        QABridgeManager.getInstance().callNative(instance.getInstanceId(), "[" + task.toJSONString() + "]", "-1");
        frames();
    }

    /** The frames of the next 800 ms: each lays the window out (then its global layout listeners) and draws it. */
    public void frames() {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 16; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            root.draw(canvas);
        }
    }

    public QAComponent component(String ref) {
        VElement element = QASDKManager.getInstance().getFastDomManager().getRenderContext(instance.getInstanceId())
            .getDocument().getElementByRef(ref);
        return element == null ? null : element.getComponent();
    }

    /** Drops the events received so far (those of the first layout pass). */
    public void forgetEvents() throws InterruptedException {
        CountDownLatch sent = new CountDownLatch(1);
        QABridgeManager.getInstance().post(sent::countDown);
        sent.await(30, TimeUnit.SECONDS);
        events.clear();
    }

    /** The data of the next event of that type on that element that the script receives; null after 30 s. */
    public JSONObject nextEvent(String ref, String type) throws InterruptedException {
        JSONArray args = next("fireEvent", ref, type);
        return args == null ? null : args.getJSONObject(2);
    }

    /** What the next answer to the script's callback id carries (a Result payload); null after 30 s. */
    public Object nextCallback(String callbackId) throws InterruptedException {
        JSONArray args = next("callback", callbackId, null);
        return args == null ? null : args.get(1);
    }

    private JSONArray next(String method, String first, String second) throws InterruptedException {
        // the main thread goes on meanwhile: what other threads post to it is run
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            JSONObject task = events.poll(50, TimeUnit.MILLISECONDS);
            if (task == null) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                continue;
            }
            JSONArray args = task.getJSONArray("args");
            if (method.equals(task.getString("method")) && first.equals(args.getString(0))
                && (second == null || second.equals(args.getString(1)))) {
                return args;
            }
        }
        return null;
    }
}
