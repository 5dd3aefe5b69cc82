package com.huawei.ascf.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The atomic service "demo" running in a container, as AscfContainerActivity sets it up for the app it loads: its
 * runtime's method manager dispatches a script's API calls, and what the script's callback gets is kept, in order.
 * {@link #stop()} removes the service, its granted scopes and its cached signature check.
 */
public final class RunningService {
    public static final String APP_ID = "demo";

    public static final String PACKAGE = "com.atomicservice.demo";

    public final Application app = RuntimeEnvironment.getApplication();

    public final List<String> answers = new CopyOnWriteArrayList<>();

    public final AscfContainerActivity1 container;

    public final AppInstance appInstance;

    public final AscfRuntime runtime;

    public final PkgInfo pkgInfo = new PkgInfo();

    /** The screen that the API asked the container to start for its result, and its request code. */
    public Intent started;

    public int requestCode;

    private final MethodManager methodManager;

    public final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int code) {
            started = intent;
            requestCode = code;
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            answers.add("fail " + (apiError != null ? apiError.getCode() + " " + apiError.getMessage()
                    : code + " " + data));
        }
    };

    public RunningService() {
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PermissionApplyService.class, "instance", null);
        // the runtime keeps the first context it is given: this test's application, as in a process of its own
        ReflectionHelpers.setStaticField(AscfFramework.class, "sContext", null);
        AscfFramework.init(app, app.getPackageName());
        container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        appInstance = AppInstanceManager.createInstance(container, APP_ID);
        pkgInfo.setAscfAppId(APP_ID);
        pkgInfo.setPkgName(PACKAGE);
        appInstance.setPkgInfo(pkgInfo);
        runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, APP_ID);
        AppInstanceManager.userId = "u1";
        methodManager = runtime.getApisManager().getMethodManager();
    }

    /**
     * The service is signed with this certificate, and the account gateway's answer for it (kept by McpManager) names
     * it.
     */
    public void signedAndVerified(String fingerprint) {
        pkgInfo.setFingerprint(fingerprint);
        MMKV.mmkvWithID("quick_app_ascf_mcp_permission", MMKV.MULTI_PROCESS_MODE).encode(APP_ID,
                "{\"bindAppId\":\"" + APP_ID + "\",\"fingerprintSet\":[\"" + fingerprint + "\"],\"expireTime\":3600,"
                        + "\"failureExpireTime\":3600,\"startTimeStamp\":" + System.currentTimeMillis() + "}");
    }

    /**
     * The user has allowed the service the scope (as its permission dialog stores it), the system the permissions
     * under it, and has agreed to the service's privacy statement.
     */
    public void allow(String scope, String... permissions) throws InterruptedException {
        PermEntity allowed = new PermEntity.Builder(PACKAGE).permission(scope)
                .userId(AppInstanceManager.getAccountId()).applyResult("1").build();
        onWorker(database -> database.permDao().insert(allowed));
        shadowOf(app).grantPermissions(permissions);
        ReflectionHelpers.callInstanceMethod(appInstance.getPrivacyManager(), "setState",
                ReflectionHelpers.ClassParameter.from(PrivacyManager.PrivacyState.class,
                        PrivacyManager.PrivacyState.AGREED));
    }

    public Object callSync(String module, String method, String args) {
        return methodManager.invoke(new Event(method, module, args, null), null);
    }

    /**
     * The script's call, without waiting for its answer.
     */
    public void invoke(String module, String method, String args) {
        answers.clear();
        methodManager.invoke(new Event(method, module, args, null), callback);
    }

    /**
     * The first answer that the script's callback gets, once it has come back from the API threads; null if none
     * came.
     */
    public String call(String module, String method, String args) throws InterruptedException {
        invoke(module, method, args);
        return answer();
    }

    public String answer() throws InterruptedException {
        return await(() -> !answers.isEmpty()) ? answers.get(0) : null;
    }

    /**
     * The script's call that waits on the user or on a later call: null, unless an answer comes within 3 s.
     */
    public String callUnanswered(String module, String method, String args) throws InterruptedException {
        invoke(module, method, args);
        return await(() -> !answers.isEmpty(), 30) ? answers.get(0) : null;
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 s (a loaded machine's API threads may be
     * slow); whether it holds.
     */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 300);
    }

    private boolean await(BooleanSupplier condition, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * The started screen finishes: the container hands its result to the runtime, as its onActivityResult does.
     */
    public String result(int resultCode, Intent data) throws InterruptedException {
        answers.clear();
        runtime.onActivityResult(requestCode, resultCode, data);
        return answer();
    }

    /**
     * From now on the service's script keeps each event that the native side sends it (its callJS).
     */
    public void keepEvents() throws InterruptedException {
        evaluate("globalThis.seen = []; globalThis.callJS = function (message) {"
                + " message[1].forEach(function (task) { seen.push(task.args); }); }");
    }

    /**
     * The arguments of each event that the script got so far, in order.
     */
    public JSONArray events() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONArray((String) evaluate("JSON.stringify(seen)"));
    }

    /**
     * The arguments of the first event of that name that the script got, once it has come through the JS thread.
     */
    public JSONArray event(String name) throws Exception {
        for (int i = 0; i < 300; i++) {
            JSONArray seen = events();
            for (int j = 0; j < seen.length(); j++) {
                if (name.equals(seen.getJSONArray(j).optString(0))) {
                    return seen.getJSONArray(j);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + name + " event");
    }

    /**
     * What the script gives, once the JS thread has run it.
     */
    public Object evaluate(String script) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        runtime.getJSEngineAdapter().evaluate(script, value -> {
            result.set(value);
            done.countDown();
        });
        done.await(30, TimeUnit.SECONDS);
        return result.get();
    }

    public void stop() throws InterruptedException {
        onWorker(database -> database.permDao().deleteByPkgName(PACKAGE));
        MMKV.mmkvWithID("quick_app_ascf_mcp_permission", MMKV.MULTI_PROCESS_MODE).removeValueForKey(APP_ID);
        AppInstanceManager.removeInstance(appInstance);
        AppInstanceManager.userId = null;
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PermissionApplyService.class, "instance", null);
        ReflectionHelpers.setStaticField(AscfFramework.class, "sContext", null);
    }

    private void onWorker(Consumer<AppDatabase> work) throws InterruptedException {
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        Thread worker = new Thread(() -> work.accept(database));
        worker.start();
        worker.join();
    }
}
