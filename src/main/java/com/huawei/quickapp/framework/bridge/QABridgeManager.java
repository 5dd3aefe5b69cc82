/*
 * Keeps one process-wide bridge manager that owns a single JS thread, and most calls into the
 * engine become tasks on that thread, where the started flag, the engine reference and the
 * registration caches are read. The framework starts lazily: initScriptsFramework or the first
 * createInstance runs initFrameworkOnJSThread, which swaps in RhinoQABridge when the native
 * library is missing and then replays every module and component registered so far. execJS is the
 * one gate to the engine and refuses work until the flag is set. Host hooks see each call first;
 * for calls out of scripts, a hook that reports the call handled ends it there. Sandbox buffers
 * are parked under increasing ids until taken once.
 */
package com.huawei.quickapp.framework.bridge;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HbsV8Sandbox;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.action.ActionPackage;
import com.huawei.quickapp.framework.dom.action.Actions;
import com.huawei.quickapp.framework.dom.action.FastDomAction;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.common.QAJSExceptionInfo;
import com.huawei.quickapp.framework.common.QARefreshData;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.batch.BatchExecutor;
import com.huawei.quickapp.framework.utils.batch.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Java end of the bridge to the script engine. Calls into scripts (create and destroy an instance,
 * fire an event, run a callback, call a function) run in order on the JS thread through QABridge; calls
 * out of scripts (native modules, components, DOM tasks) go first to the host's hooks and then to the
 * module manager. The engine is any IQABridge (QABridge over the native engine, or a stand-in).
 */
public class QABridgeManager implements BatchExecutor {
    private static final String TAG = "QABridgeManager";
    /**
     * Names of the framework script functions that execJS invokes; callJS carries the one-task
     * batches built by sendTasks.
     */
    private static final String METHOD_CALL_JS = "callJS";
    private static final String METHOD_CREATE_INSTANCE = "createInstance";
    private static final String METHOD_DESTROY_INSTANCE = "destroyInstance";
    private static final String METHOD_REFRESH_INSTANCE = "refreshInstance";
    private static final String METHOD_REGISTER_MODULES = "registerModules";
    private static final String METHOD_REGISTER_COMPONENTS = "registerComponents";
    private static final String METHOD_FIRE_EVENT = "fireEvent";
    private static final String METHOD_CALLBACK = "callback";
    private static final String METHOD_SET_TIMEOUT = "setTimeoutCallback";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile QABridgeManager sInstance;

    /**
     * The single thread that posted script work runs on; isJSThread compares against its looper.
     */
    private final HandlerThread mJSThread;
    private final Handler mJSHandler;
    /**
     * Source of sandbox buffer ids; incrementAndGet makes the first id 1, so 0 is never handed
     * out.
     */
    private final AtomicLong mBufferIds = new AtomicLong();
    /**
     * Buffers waiting for the sandbox, keyed by id; every access locks on the map itself.
     */
    private final Map<Long, QAJSObject> mSandboxBuffers = new HashMap<>();
    /**
     * Every component list registered so far, kept so that a started or restarted framework can be
     * sent all of them again; only touched inside tasks handed to post.
     */
    private final List<Map<String, Object>> mRegisteredComponents = new ArrayList<>();
    /**
     * Module name to method list for every module registered so far; a later registration under
     * the same name overwrites the earlier one, and the whole map is replayed when the framework
     * starts.
     */
    private final Map<String, Object> mRegisteredModules = new HashMap<>();

    private volatile IBridgeMangerHooks mBridgeHooks;
    private volatile IQABridge mBridge;
    /**
     * Written only inside tasks handed to post (start, destroy, restart); while it is false,
     * execJS refuses every call.
     */
    private volatile boolean mFrameworkInit;
    /**
     * When set, post offers it each task first, and a task it takes does not go to the JS thread.
     */
    private volatile Interceptor mInterceptor;
    /**
     * Framework script source; null is sent to the engine as an empty string.
     */
    private String mFramework;
    private ComponentName mSandboxComponent;

    /** The V8 sandbox process's proxy; null while the V8 sandbox is off (FastEngineUtils disables it). */
    private volatile HbsV8Sandbox mHbsV8Sandbox;

    /**
     * Starts the JS thread here so that the handler can bind to its looper; the thread exists from
     * the first getInstance on.
     */
    private QABridgeManager() {
        mJSThread = new HandlerThread("QAJSBridgeThread");
        mJSThread.start();
        mJSHandler = new Handler(mJSThread.getLooper());
    }

    /**
     * Creates the singleton lazily with double-checked locking; once it exists, later calls return
     * it without locking.
     */
    public static QABridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (QABridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new QABridgeManager();
                }
            }
        }
        return sInstance;
    }

    public void setBridgeHooks(IBridgeMangerHooks hooks) {
        mBridgeHooks = hooks;
    }

    public void setBridge(IQABridge bridge) {
        mBridge = bridge;
    }

    public IQABridge getBridge() {
        return mBridge;
    }

    public void setFramework(String framework) {
        mFramework = framework;
    }

    public boolean isJSFrameworkInit() {
        return mFrameworkInit;
    }

    // ---- threads

    @Override
    public void setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void post(Runnable task) {
        // Reads the volatile field once, so the check and the take use the same interceptor even
        // if setInterceptor runs concurrently.
        Interceptor interceptor = mInterceptor;
        // A task the interceptor takes is not posted to the JS thread here.
        if (interceptor != null && interceptor.take(task)) {
            return;
        }
        // A null task is still offered to the interceptor but is never posted.
        if (task != null) {
            mJSHandler.post(task);
        }
    }

    /**
     * Delayed posts go straight to the handler and are never offered to the interceptor;
     * setTimeout uses this variant.
     */
    public void post(Runnable task, long delayMillis) {
        if (task != null) {
            mJSHandler.postDelayed(task, delayMillis);
        }
    }

    /**
     * Runs the task inline when already on the JS thread, so nested calls do not wait behind the
     * queue; otherwise it queues the task through post.
     */
    public void jsThreadExecutor(Runnable task) {
        if (isJSThread()) {
            task.run();
        } else {
            post(task);
        }
    }

    public boolean isJSThread() {
        // True only on the JS thread itself, since a looper belongs to exactly one thread.
        return Looper.myLooper() == mJSThread.getLooper();
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---- the framework

    public void initScriptsFramework() {
        post(new Runnable() {
            @Override
            public void run() {
                initFrameworkOnJSThread();
            }
        });
    }

    /**
     * Starts the framework once; later calls return true at once until destroyFramework or restart
     * clears the flag. Every caller in this class reaches it through post, so it runs where the
     * caches are touched.
     */
    private boolean initFrameworkOnJSThread() {
        if (mFrameworkInit) {
            return true;
        }
        IQABridge bridge = mBridge;
        // Without an engine, or with scripts turned off, nothing starts and the flag stays false,
        // so later execJS calls log and return -1.
        if (bridge == null || QAEnvironment.isJSDisabled()) {
            QALogUtils.e(TAG, "no js engine, the framework is not started");
            return false;
        }
        // The measured time includes a fallback start, because both starts come before the time is
        // recorded.
        long start = System.currentTimeMillis();
        try {
            mFrameworkInit = bridge.initFramework(false, mFramework == null ? "" : mFramework, new QAParams());
        } catch (UnsatisfiedLinkError e) {
            // The native engine's library is not loaded (off the device): the stand-in engine runs the scripts.
            QALogUtils.w(TAG, "native js engine not loaded, the stand-in engine runs the scripts");
            mBridge = bridge = new RhinoQABridge();
            mFrameworkInit = bridge.initFramework(false, mFramework == null ? "" : mFramework, new QAParams());
        }
        QAEnvironment.setJSLibInitTime(System.currentTimeMillis() - start);
        if (mFrameworkInit) {
            // Replays each cache as one message, because registrations made before the start were
            // only cached; an empty cache sends nothing.
            if (!mRegisteredModules.isEmpty()) {
                execJS("", null, METHOD_REGISTER_MODULES, new QAJSObject[] {
                        new QAJSObject(QAJSObject.JSON, JSON.toJSONString(mRegisteredModules))});
            }
            if (!mRegisteredComponents.isEmpty()) {
                execJS("", null, METHOD_REGISTER_COMPONENTS, new QAJSObject[] {
                        new QAJSObject(QAJSObject.JSON, JSON.toJSONString(mRegisteredComponents))});
            }
        }
        return mFrameworkInit;
    }

    /**
     * Stops the engine's framework on the JS thread but keeps the registration caches, so the next
     * start replays them.
     */
    public void destroyFramework() {
        post(new Runnable() {
            @Override
            public void run() {
                IQABridge bridge = mBridge;
                if (bridge != null && mFrameworkInit) {
                    bridge.destroyFramework();
                }
                mFrameworkInit = false;
            }
        });
    }

    /**
     * Clears the flag and starts again inside one task, so no queued task runs between the two
     * steps; the new start re-sends every cached registration.
     */
    public void restart() {
        post(new Runnable() {
            @Override
            public void run() {
                mFrameworkInit = false;
                initFrameworkOnJSThread();
            }
        });
    }

    /**
     * The only path to bridge.execJS in this class: without a bridge or a started framework it
     * returns -1 and never calls the engine; otherwise it returns the engine's own result.
     */
    private int execJS(String instanceId, String namespace, String function, QAJSObject[] args) {
        IQABridge bridge = mBridge;
        if (bridge == null || !mFrameworkInit) {
            QALogUtils.e(TAG, "execJS " + function + " without a started framework");
            return -1;
        }
        return bridge.execJS(instanceId, namespace, function, args);
    }

    /**
     * Calls a function of the framework script, on the JS thread; sync runs it at once when already there.
     */
    public void invokeExecJS(final String instanceId, final String namespace, final String function,
            final QAJSObject[] args, boolean sync) {
        // The hooks only observe this call; it still runs on the engine afterwards.
        if (mBridgeHooks != null) {
            mBridgeHooks.invokeExecJS(instanceId, namespace, function, args, sync);
        }
        // sync only matters on the JS thread itself; from any other thread the call is queued like
        // an async one.
        if (sync && isJSThread()) {
            execJS(instanceId, namespace, function, args);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                execJS(instanceId, namespace, function, args);
            }
        });
    }

    // ---- instances

    public void createInstance(final String instanceId, final JSONObject options, final String data) {
        // The hooks observe first, and the instance is still created.
        if (mBridgeHooks != null) {
            mBridgeHooks.invokeCreateInstance(instanceId, options, data);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Starting here lets the first page start the engine; when the framework already
                // runs, this returns at once.
                initFrameworkOnJSThread();
                // The script text comes from options under code, and the whole options object,
                // code included, also goes as the config; missing code is sent as an empty string,
                // and missing data as an empty object.
                String code = options == null ? null : options.getString("code");
                JSONObject config = options == null ? new JSONObject() : options;
                execJS(instanceId, null, METHOD_CREATE_INSTANCE, new QAJSObject[] {
                        new QAJSObject(QAJSObject.STRING, instanceId),
                        new QAJSObject(QAJSObject.STRING, code == null ? "" : code),
                        new QAJSObject(QAJSObject.JSON, config.toJSONString()),
                        new QAJSObject(QAJSObject.JSON, TextUtils.isEmpty(data) ? "{}" : data)});
            }
        });
    }

    /**
     * Unlike createInstance, this does not start the framework, so a refresh sent before the start
     * is dropped by execJS.
     */
    public void refreshInstance(final String instanceId, final QARefreshData data) {
        if (mBridgeHooks != null) {
            mBridgeHooks.invokeRefreshInstance(instanceId, data);
        }
        post(new Runnable() {
            @Override
            public void run() {
                execJS(instanceId, null, METHOD_REFRESH_INSTANCE, new QAJSObject[] {
                        new QAJSObject(QAJSObject.STRING, instanceId),
                        new QAJSObject(QAJSObject.JSON, data == null || data.data == null ? "{}" : data.data)});
            }
        });
    }

    /**
     * isMainThread is the caller's statement about its own thread; the destroy runs inline only
     * when the caller says it is off the main thread and the JS thread is current, and is queued
     * otherwise.
     */
    public void destroyInstance(final String instanceId, boolean isMainThread) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                execJS(instanceId, null, METHOD_DESTROY_INSTANCE, new QAJSObject[] {
                        new QAJSObject(QAJSObject.STRING, instanceId)});
            }
        };
        if (!isMainThread && isJSThread()) {
            task.run();
        } else {
            post(task);
        }
    }

    /**
     * Calls the engine directly on the caller's thread instead of queuing, so it is not held
     * behind tasks already waiting on the JS thread.
     */
    public void terminateJS(String instanceId) {
        IQABridge bridge = mBridge;
        if (bridge != null) {
            bridge.terminateJS(instanceId);
        }
    }

    /**
     * Asks the engine for a major garbage collection, only while the framework runs.
     */
    public void notifyTrimMemory() {
        post(new Runnable() {
            @Override
            public void run() {
                IQABridge bridge = mBridge;
                if (bridge != null && mFrameworkInit) {
                    bridge.forceMajorGC();
                }
            }
        });
    }

    public void notifyDateTimeConfigurationChange() {
        post(new Runnable() {
            @Override
            public void run() {
                IQABridge bridge = mBridge;
                if (bridge != null && mFrameworkInit) {
                    bridge.notifyDateTimeConfigurationChange();
                }
            }
        });
    }

    // ---- registration

    public void registerModules(final Map<String, Object> modules) {
        // Null or empty maps are ignored before anything is queued.
        if (modules == null || modules.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Cached even while the framework is down, so that initFrameworkOnJSThread can
                // send it later; when the framework is up, only this batch is sent now.
                mRegisteredModules.putAll(modules);
                if (mFrameworkInit) {
                    execJS("", null, METHOD_REGISTER_MODULES, new QAJSObject[] {
                            new QAJSObject(QAJSObject.JSON, JSON.toJSONString(modules))});
                }
            }
        });
    }

    public void registerComponents(final List<Map<String, Object>> components) {
        if (components == null || components.isEmpty()) {
            return;
        }
        // The list is copied on the caller's thread before queuing, so later changes to the
        // caller's list do not reach the cache; the maps inside are shared, not copied.
        final List<Map<String, Object>> copy = new ArrayList<>(components);
        post(new Runnable() {
            @Override
            public void run() {
                mRegisteredComponents.addAll(copy);
                if (mFrameworkInit) {
                    execJS("", null, METHOD_REGISTER_COMPONENTS, new QAJSObject[] {
                            new QAJSObject(QAJSObject.JSON, JSON.toJSONString(copy))});
                }
            }
        });
    }

    // ---- events and callbacks into scripts

    private void sendTasks(final String instanceId, String method, Object... args) {
        // Builds a one-task batch and sends it, with the instance id, to callJS; for example,
        // callback on id 7 with keepAlive false becomes
        // [{"method":"callback","args":["7",data,false]}].
        JSONObject task = new JSONObject();
        task.put("method", method);
        JSONArray taskArgs = new JSONArray();
        for (Object arg : args) {
            taskArgs.add(arg);
        }
        task.put("args", taskArgs);
        JSONArray tasks = new JSONArray();
        tasks.add(task);
        // The batch is serialized on the caller's thread, so changes made to data or domChanges
        // after this call do not change what is sent.
        final QAJSObject[] jsArgs = new QAJSObject[] {
                new QAJSObject(QAJSObject.STRING, instanceId),
                new QAJSObject(QAJSObject.JSON, tasks.toJSONString())};
        jsThreadExecutor(new Runnable() {
            @Override
            public void run() {
                execJS(instanceId, null, METHOD_CALL_JS, jsArgs);
            }
        });
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data,
            Map<String, Object> domChanges) {
        fireEventOnNode(instanceId, ref, null, type, data, domChanges);
    }

    public void fireEventOnNode(String instanceId, String ref, String targetRef, String type,
            Map<String, Object> data, Map<String, Object> domChanges) {
        // Events that lack an instance, a ref or a type are dropped without a message.
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(ref) || TextUtils.isEmpty(type)) {
            return;
        }
        // Arguments go in the order ref, type, data, domChanges, targetRef; null maps become empty
        // ones so that the script always gets objects, and targetRef stays null when called
        // through fireEvent.
        sendTasks(instanceId, METHOD_FIRE_EVENT, ref, type, data == null ? new HashMap<>() : data,
                domChanges == null ? new HashMap<>() : domChanges, targetRef);
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callbackJavascript(instanceId, callbackId, data, false);
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        callbackJavascript(instanceId, callbackId, data, keepAlive);
    }

    /**
     * keepAlive goes to the script as the third argument; an empty instance id or callback id
     * drops the call.
     */
    public void callbackJavascript(String instanceId, String callbackId, Object data, boolean keepAlive) {
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(callbackId)) {
            return;
        }
        sendTasks(instanceId, METHOD_CALLBACK, callbackId, data, keepAlive);
    }

    /**
     * time is parsed as a double and truncated to whole milliseconds, so "1500.7" waits 1500 ms;
     * null or unparsable text logs a warning and fires with no delay.
     */
    public void setTimeout(String instanceId, final String callbackId, String time) {
        final String id = instanceId;
        long delay = 0;
        try {
            delay = (long) Double.parseDouble(time);
        } catch (NumberFormatException | NullPointerException e) {
            QALogUtils.w(TAG, "setTimeout with a bad time: " + time);
        }
        post(new Runnable() {
            @Override
            public void run() {
                execJS(id, null, METHOD_SET_TIMEOUT, new QAJSObject[] {
                        new QAJSObject(QAJSObject.STRING, callbackId)});
            }
        }, delay);
    }

    // ---- calls out of scripts

    public Object callNativeModule(String instanceId, String module, String method, JSONArray arguments,
            Object options) {
        // Hooks get the first chance: only a result with called set ends the call there, and its
        // value is returned even when null; otherwise the module manager runs the call.
        IBridgeMangerHooks hooks = mBridgeHooks;
        if (hooks != null) {
            IBridgeMangerHooks.ResultObject result = hooks.callNativeModule(instanceId, module, method, arguments,
                    options);
            if (result != null && result.called) {
                return result.result;
            }
        }
        return callModuleMethod(instanceId, module, method, arguments);
    }

    public Object callModuleMethod(String instanceId, String module, String method, JSONArray arguments) {
        return QAModuleManager.callModuleMethod(instanceId, module, method, arguments);
    }

    public Object callNativeComponent(String instanceId, String componentRef, String method, JSONArray arguments,
            Object options) {
        IBridgeMangerHooks hooks = mBridgeHooks;
        if (hooks != null) {
            IBridgeMangerHooks.ResultObject result = hooks.callNativeComponent(instanceId, componentRef, method,
                    arguments, options);
            if (result != null && result.called) {
                return result.result;
            }
        }
        // When no hook takes the call, the component is looked up by ref; an unknown ref returns
        // null.
        com.huawei.quickapp.framework.ui.component.QAComponent component =
                QASDKManager.getInstance().findComponent(instanceId, componentRef);
        if (component == null) {
            return null;
        }
        return component.invoke(method, arguments);
    }

    /**
     * Applies the DOM tasks of a script; -1 when the instance is gone.
     */
    public int callNative(String instanceId, String tasks, String callback) {
        // A hook that takes the whole batch makes it count as done with 1, and nothing below runs.
        IBridgeMangerHooks hooks = mBridgeHooks;
        if (hooks != null && hooks.callNative(instanceId, tasks, callback)) {
            return 1;
        }
        // -1 tells the script side that the instance no longer exists; this is checked before
        // parsing, so no task of a gone instance is applied.
        if (QASDKManager.getInstance().getSDKInstance(instanceId) == null) {
            return -1;
        }
        JSONArray array = JSON.parseArray(tasks);
        // A batch that parses to null counts as done, with nothing applied.
        if (array == null) {
            return 1;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject task = array.getJSONObject(i);
            if (task == null) {
                continue;
            }
            // A hook may take single tasks; those are skipped here, and the rest of the batch
            // still runs.
            if (hooks != null && hooks.callTask(instanceId, task)) {
                continue;
            }
            String module = task.getString("module");
            // dom is tested before the generic module branch, so DOM tasks never reach
            // callNativeModule.
            if ("dom".equals(module)) {
                // A page's DOM calls become render actions, applied in order on the main thread.
                FastDomAction action = Actions.parse(task.getString("method"), task.getJSONArray("args"));
                if (action != null) {
                    // Each action gets its own package, so a batch of n DOM tasks enqueues n
                    // packages in task order.
                    ActionPackage actionPackage = new ActionPackage(instanceId);
                    actionPackage.actions.add(action);
                    QASDKManager.getInstance().getFastDomManager().enqueueRenderAction(actionPackage);
                }
            } else if (!TextUtils.isEmpty(module)) {
                // Return values are dropped, since a batch reports only its overall status.
                callNativeModule(instanceId, module, task.getString("method"), task.getJSONArray("args"), null);
            } else if (task.getString("component") != null) {
                callNativeComponent(instanceId, task.getString("ref"), task.getString("method"),
                        task.getJSONArray("args"), null);
            }
        }
        return 1;
    }

    public int callAddElement(String instanceId, String ref, String dom, String index, String callback) {
        IBridgeMangerHooks hooks = mBridgeHooks;
        if (hooks != null && hooks.callAddElement(instanceId, ref, dom, index, callback)) {
            return 1;
        }
        // Wraps the call as a one-task DOM batch so that it goes through callNative's hooks and
        // instance check; for ref "3" and index "-1" the args are ["3", the parsed dom object,
        // "-1"], and the index stays a string.
        JSONObject task = new JSONObject();
        task.put("module", "dom");
        task.put("method", "addElement");
        JSONArray args = new JSONArray();
        args.add(ref);
        args.add(JSON.parseObject(dom));
        args.add(index);
        task.put("args", args);
        JSONArray tasks = new JSONArray();
        tasks.add(task);
        return callNative(instanceId, tasks.toJSONString(), callback);
    }

    public void reportJSException(String instanceId, String function, String exception) {
        IBridgeMangerHooks hooks = mBridgeHooks;
        // Hooks are told, and the exception adapter is called after them in every case.
        if (hooks != null) {
            hooks.reportJSException(instanceId, function, exception);
        }
        // The bundle url is null when the instance is gone.
        com.taobao.weex.WXSDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        QASDKManager.getInstance().getIQAJSExceptionAdapter().onJSException(new QAJSExceptionInfo(instanceId,
                instance == null ? null : instance.getBundleUrl(), function, exception));
    }

    public void reportJSANR(String instanceId, String stack) {
        QALogUtils.e(TAG, "js anr of instance " + instanceId + ": " + stack);
        // An ANR is reported as an exception whose function is ANR and whose text is the stack.
        reportJSException(instanceId, "ANR", stack);
    }

    // ---- the sandbox process

    public void connectSandbox(Application application, ComponentName component) {
        // Only stores the component name.
        mSandboxComponent = component;
    }

    public HbsV8Sandbox getHbsV8Sandbox() {
        return mHbsV8Sandbox;
    }

    public void disconnectSandbox() {
        mSandboxComponent = null;
    }

    public long sendBufferToSandbox(QAJSObject buffer) {
        // Ids grow from 1 and are not reused within the process, so a buffer is found only by the
        // id returned here.
        long id = mBufferIds.incrementAndGet();
        synchronized (mSandboxBuffers) {
            mSandboxBuffers.put(id, buffer);
        }
        return id;
    }

    public QAJSObject takeSandboxBuffer(long id) {
        // Removes the buffer as it reads it, so each buffer can be taken once; a second take or an
        // unknown id returns null.
        synchronized (mSandboxBuffers) {
            return mSandboxBuffers.remove(id);
        }
    }
}
