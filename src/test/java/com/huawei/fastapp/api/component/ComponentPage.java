package com.huawei.fastapp.api.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ApiRegistry;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.InitConfig;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.RenderContainer;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.dom.VElement;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: a page of the engine's own render path. The engine starts as the loader starts it
 * (QASDKEngine.initialize with ApiRegistry, which registers every tag); a page's DOM tasks go through
 * QABridgeManager.callNative as the framework script sends them; the events that reach the script
 * (its callJS "fireEvent" tasks) are kept for the test.
 */
public final class ComponentPage {
    public final Activity activity;

    public final FastSDKInstance instance;

    private final BlockingQueue<JSONArray> events = new LinkedBlockingQueue<>();

    public ComponentPage() throws InterruptedException {
        YogaLibrary.loadInThisSandbox();
        // the loader's window theme, which its onCreate applies first
        ActivityController<AppCompatActivity> loader = Robolectric.buildActivity(AppCompatActivity.class);
        AppLifecycleHelper.applyTheme(loader.get());
        activity = loader.setup().get();
        instance = new FastSDKInstance(activity);
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    for (Object task : JSON.parseArray(((QAJSObject[]) args[3])[1].data.toString())) {
                        if ("fireEvent".equals(((JSONObject) task).getString("method"))) {
                            events.add(((JSONObject) task).getJSONArray("args"));
                        }
                    }
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class || type == long.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKEngine.initialize(RuntimeEnvironment.getApplication(),
            new InitConfig.Builder().setApiRegistryAdapter(new ApiRegistry(true, false)).build());
        CountDownLatch registered = new CountDownLatch(1);
        QABridgeManager.getInstance().post(registered::countDown);
        registered.await(10, TimeUnit.SECONDS);
        RenderContainer container = new RenderContainer(activity);
        instance.setRenderContainer(container);
        activity.setContentView(container);
        QASDKManager.getInstance().createInstance(instance, new JSONObject(), "{}");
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

    private void send(JSONObject task) {
        QABridgeManager.getInstance().callNative(instance.getInstanceId(), "[" + task.toJSONString() + "]", "-1");
        frames();
    }

    /** The frames of the next 800 ms: each lays the window out and draws it (animations run as they draw). */
    public void frames() {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 16; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
            root.draw(canvas);
        }
    }

    public QAComponent component(String ref) {
        VElement element = QASDKManager.getInstance().getFastDomManager().getRenderContext(instance.getInstanceId())
            .getDocument().getElementByRef(ref);
        return element == null ? null : element.getComponent();
    }

    public ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Drops the events received so far (those of the first layout pass). */
    public void forgetEvents() throws InterruptedException {
        CountDownLatch sent = new CountDownLatch(1);
        QABridgeManager.getInstance().post(sent::countDown);
        sent.await(5, TimeUnit.SECONDS);
        events.clear();
    }

    /** The data of the next event of that type on that element that the script receives; null after 5 s. */
    public JSONObject nextEvent(String ref, String type) throws InterruptedException {
        for (JSONArray event = events.poll(5, TimeUnit.SECONDS); event != null;
            event = events.poll(5, TimeUnit.SECONDS)) {
            if (ref.equals(event.getString(0)) && type.equals(event.getString(1))) {
                return event.getJSONObject(2);
            }
        }
        return null;
    }
}
