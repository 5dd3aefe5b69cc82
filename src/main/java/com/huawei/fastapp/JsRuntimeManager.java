/*
 * Holds process-wide lists of JS runtimes and spare JS contexts behind a lazily created singleton.
 * Contexts are added and later handed out in insertion order by pollContext. getRuntime does not
 * search the list; it finds the runtime through the SDK instance registered under an id.
 * releaseAll and initInstance post their teardown work to each runtime's own JS thread instead of
 * running it on the caller's thread.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsRuntimeManager {
    /**
     * Copy-on-write lists let releaseAll iterate over a snapshot while other threads add or remove
     * entries.
     */
    public List<JsRuntime> runtimes = new CopyOnWriteArrayList<>();
    public List<JsContext> contexts = new CopyOnWriteArrayList<>();
    public JsRuntime mainRuntime;
    public static final Object lock = new byte[0];
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile JsRuntimeManager instance = null;

    public static JsRuntimeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JsRuntimeManager();
                }
            }
        }
        return instance;
    }

    public void addContext(JsContext context) {
        this.contexts.add(context);
    }

    public void addRuntime(JsRuntime runtime) {
        this.runtimes.add(runtime);
    }

    /**
     * synchronized so two callers cannot both see one entry and both remove index 0. Returns null
     * when no context is queued.
     */
    public synchronized JsContext pollContext() {
        if (this.contexts.size() == 0) {
            return null;
        }
        return this.contexts.remove(0);
    }

    /**
     * Returns null when no SDK instance matches the id or when that instance has no runtime.
     */
    public JsRuntime getRuntime(String instanceId) {
        WXSDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            JsRuntime runtime = instance.getJsRuntime();
            if (runtime != null) {
                return runtime;
            }
        }

        return null;
    }

    public List<JsRuntime> getRuntimes() {
        return runtimes;
    }

    public JsRuntime getMainRuntime() {
        return mainRuntime;
    }

    /**
     * Returns before any release finishes, because each release is queued on that runtime's JS
     * thread. The runtimes stay in the list.
     */
    public void releaseAll() {
        for (final JsRuntime runtime : getRuntimes()) {
            final JsRuntime runtime2 = runtime;
            runtime.runOnJsThread(new Runnable() {
                public void run() {
                    QALogUtils.w("release runtime in JSThread!");
                    runtime2.release();
                }
            });
        }
    }

    public void initInstance(QASDKInstance instance) {
        JsRuntime runtime = instance.getJsRuntime();
        final JsContext context = instance.getJsContext();
        if (runtime != null) {
            if (context != null) {
                // Both tasks go to the same runtime's JS thread, with the context destroy queued
                // before the runtime release.
                runtime.runOnJsThread(new Runnable() {
                    public void run() {
                        context.destroy();
                    }
                });
                if (instance.isMajor()) {
                    final JsRuntime runtime2 = runtime;
                    runtime.runOnJsThread(new Runnable() {
                        public void run() {
                            runtime2.release();
                        }
                    });
                    // The runtime leaves the list at once, although its release runs later on the
                    // JS thread.
                    getInstance().removeRuntime(runtime);
                }
            }
        }
    }

    public void removeRuntime(JsRuntime runtime) {
        this.runtimes.remove(runtime);
    }

    public void setMainRuntime(JsRuntime runtime) {
        this.mainRuntime = runtime;
    }
}
