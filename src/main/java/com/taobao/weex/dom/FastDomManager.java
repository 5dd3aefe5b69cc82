/*
 * Routes DOM change packages for registered instances across three threads. postOnNormalThread
 * parses the JSON of each FastDomAction on a single-thread executor, then postAction hands the
 * package to ActionHandler on the FastDomThread looper. ActionHandler buffers packages until one
 * of three things flushes a copy to the main-looper handler: a 4 ms batch timer (only while vsync
 * is off), a notifyLayout call or a create-body action. On the main thread, apply replays each
 * package against the RenderContext registered under its instance id, changing that context's
 * VDocument through VDomActionApplier or calling component methods. A package whose instance is
 * not registered is logged and dropped.
 */
package com.taobao.weex.dom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.dom.action.Action;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.dom.action.FastComponentAction;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FastDomTree 对象引用的管理器
 */
public class FastDomManager {

    private static final String TAG = "FastDomManager";

    /**
     * Main-looper handler for delayed UI runnables; every new FastDomManager replaces it with a
     * fresh main-looper handler.
     */
    private static Handler mRenderHandler = null;

    /**
     * Owns the FastDomThread looper; all buffering and batching state lives on that thread, and
     * its mConsumer is the main-looper handler.
     */
    private ActionHandler mActionHandler;

    private String mAppInstanceId;

    /**
     * VDomActionApplier keeps no per-instance state, so one applier serves every RenderContext.
     */
    private VDomActionApplier mDomChangeApplier = new VDomActionApplier();

    /**
     * Keyed by instance id; applyAction looks up each package's instanceId here, and a second
     * registration under the same id replaces the earlier context without destroying its document.
     */
    private Map<String, RenderContext> mRegisters = new ConcurrentHashMap<>();

    /**
     * Created lazily by execute and shut down by destroy; a single worker thread parses packages
     * in the order they were posted, so they reach postAction in that same order.
     */
    private ExecutorService domService;

    /**
     * Order matters: mRenderHandler must exist before it is handed to ActionHandler as its
     * consumer, and the handler thread must be started before getLooper can return its looper.
     */
    public FastDomManager() {
        mRenderHandler = new Handler(Looper.getMainLooper(), new ConsumerHandler());
        HandlerThread handlerThread = new HandlerThread("FastDomThread");
        handlerThread.start();
        mActionHandler = new ActionHandler(handlerThread.getLooper());
        mActionHandler.mConsumer = mRenderHandler;
    }

    /**
     * Main-thread side of the pipeline: it receives the copied package lists posted by
     * ActionHandler.sendRenderActions.
     */
    class ConsumerHandler implements Handler.Callback {

        private static final int MSG_APPLY = 0;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_APPLY) {
                // The list is a fresh copy made on the FastDomThread, so it can be walked here
                // while the buffer there keeps filling.
                apply((List<ActionPackage>) msg.obj);
            }
            return true;
        }
    }

    /**
     * Packages are applied in buffer order; an exception inside one DOM action is caught in
     * applyAction, so later actions and packages still run.
     */
    private void apply(List<ActionPackage> packages) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        for (ActionPackage actionPackage : packages) {
            applyAction(actionPackage);
        }
    }

    public WXSDKInstance getInstance(String instanceId) {
        RenderContext renderContext = mRegisters.get(instanceId);
        return renderContext != null ? renderContext.instance : null;
    }

    public RenderContext getRenderContext(String instanceId) {
        return mRegisters.get(instanceId);
    }

    public void registerInstance(WXSDKInstance instance) {
        mRegisters.put(instance.getInstanceId(), new RenderContext(instance));
    }

    /**
     * Tears down in this order: clear the instance reference, destroy the root container through
     * VDocument.destroy, then drop the document; an unknown id does nothing.
     */
    public void removeInstance(String instanceId) {
        RenderContext context = mRegisters.remove(instanceId);
        if (context != null) {
            context.instance = null;
            context.document.destroy();
            context.document = null;
        }
    }

    /**
     * Returns null, not an empty list, when nothing is registered, so callers must check for null.
     */
    public List<WXSDKInstance> getAllInstances() {
        List<WXSDKInstance> instances = null;
        if (!mRegisters.isEmpty()) {
            instances = new ArrayList<>();
            for (RenderContext context : mRegisters.values()) {
                instances.add(context.instance);
            }
        }
        return instances;
    }

    /**
     * A null runnable still causes the executor to be created but is not submitted.
     */
    private void execute(@Nullable Runnable runnable) {
        if (domService == null) {
            domService = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            domService.execute(runnable);
        }
    }

    /**
     * JSON parsing runs on the executor: each FastDomAction's dom string is parsed and handed with
     * the action to Actions.parseFromJson before the package is queued, and other action types
     * pass through untouched.
     */
    public void postOnNormalThread(final ActionPackage actionPackage) {
        execute(new Runnable() {
            @Override
            public void run() {
                for (Action action : actionPackage.actions) {
                    if (action instanceof FastDomAction) {
                        FastDomAction domAction = (FastDomAction) action;
                        JSONObject jsonObject = JSON.parseObject(domAction.dom);
                        Actions.parseFromJson(jsonObject, domAction);
                    }
                }
                postAction(actionPackage);
            }
        });
    }

    /**
     * Can be called from any thread; the package is queued as MSG_BUFFER on the FastDomThread and
     * reaches the UI only once a flush copies it to the consumer.
     */
    public void postAction(ActionPackage actions) {
        mActionHandler.obtainMessage(ActionHandler.MSG_BUFFER, actions).sendToTarget();
    }

    public void postOnUiThread(Runnable runnable, long delayedTime) {
        mRenderHandler.postDelayed(WXThread.secure(runnable), delayedTime);
    }

    /**
     * Each action is handled on its own: DOM actions go through the applier with exceptions
     * logged, component actions find the element by ref and invoke the named method, and a missing
     * element or a recycled component skips only that action.
     */
    public void applyAction(ActionPackage actionPackage) {
        if (actionPackage == null) {
            return;
        }

        RenderContext renderContext = getRenderContext(actionPackage.instanceId);
        if (renderContext == null) {
            FastAppLog.error(TAG, "invalid instance id:" + actionPackage.instanceId);
            return;
        }

        WXSDKInstance instance = renderContext.instance;
        for (final Action action : actionPackage.actions) {
            if (action instanceof FastDomAction) {
                FastDomAction domAction = (FastDomAction) action;
                try {
                    mDomChangeApplier.applyChangeAction(instance, renderContext.document, domAction);
                } catch (Exception e) {
                    FastAppLog.warn(TAG, "apply action " + domAction.action + " exception:" + e.getMessage());
                }
            } else if (action instanceof FastComponentAction) {
                FastComponentAction componentAction = (FastComponentAction) action;
                VElement vElement = renderContext.document.getElementByRef(componentAction.ref);
                if (vElement == null) {
                    continue;
                }
                WXComponent component = vElement.getComponent();
                if (component != null) {
                    component.invoke(componentAction.method, componentAction.args);
                } else {
                    FastAppLog.warn(TAG, "component may be recycled.");
                }
            } else {
                FastAppLog.error(TAG, "unsupported action:" + action);
            }
        }
    }

    /**
     * quitSafely lets messages already due on the FastDomThread finish; the documents of
     * registered contexts are not destroyed here, because the map is only cleared.
     */
    public void destroy() {
        mRegisters.clear();
        mActionHandler.getLooper().quitSafely();
        if (domService != null) {
            domService.shutdown();
            domService = null;
        }
    }

    /**
     * Remembers the id so removeAppInstance can tear this instance down without the caller passing
     * the id.
     */
    public void registerAppInstance(WXSDKInstance instance) {
        mAppInstanceId = instance.getInstanceId();
        registerInstance(instance);
    }

    public void removeAppInstance() {
        if (!TextUtils.isEmpty(mAppInstanceId)) {
            removeInstance(mAppInstanceId);
            mAppInstanceId = null;
        }
    }

    /**
     * Pairs an instance with its VDocument, whose root is a RootComponent with ref REF_DOC;
     * removeInstance sets both fields to null.
     */
    public static class RenderContext {
        WXSDKInstance instance;
        VDocument document;

        public VDocument getDocument() {
            return document;
        }

        RenderContext(WXSDKInstance instance) {
            this.instance = instance;
            document = new VDocument(new RootComponent(instance, VElement.REF_DOC, null));
        }
    }

    /**
     * Queues MSG_VSYNC only when a package has been buffered since the last flush; mIsNeedLayout
     * is volatile because it is read on the calling thread and written on the FastDomThread.
     */
    public void notifyLayout() {
        if (mActionHandler.mIsNeedLayout) {
            mActionHandler.obtainMessage(ActionHandler.MSG_VSYNC).sendToTarget();
        }
    }

    /**
     * Vsync 状态发生变化回调
     *
     * @param status true 表示Vsync开启，否则关闭
     */
    public void onVSyncStatusChange(boolean status) {
        mActionHandler.obtainMessage(ActionHandler.MSG_VSYNC_STATUS, status).sendToTarget();
    }

    /**
     * Runs on the FastDomThread and collects packages into one list, deciding when to forward a
     * copy of that list to the main-thread consumer.
     */
    public static class ActionHandler extends Handler {

        /**
         * 将action 转换为渲染树的超时时间
         */
        public static final int BATCH_DELAY_MS = 4;

        /**
         * Message ids: MSG_BUFFER queues a package, MSG_BATCH and MSG_VSYNC flush the buffer, and
         * MSG_VSYNC_STATUS switches the batch timer off or on.
         */
        private static final int MSG_BUFFER = 0;

        private static final int MSG_BATCH = 1;

        private static final int MSG_VSYNC = 2;

        private static final int MSG_VSYNC_STATUS = 3;

        ActionHandler(Looper looper) {
            super(looper);
        }

        private Handler mConsumer;

        /**
         * Packages waiting for the next flush; this list is touched only on the FastDomThread, so
         * it needs no locking.
         */
        private List<ActionPackage> mActionPackages = new ArrayList<>();
        public volatile boolean mIsNeedLayout = false;
        /**
         * Set while a MSG_BATCH is pending, so repeated MSG_BUFFER messages schedule at most one
         * timer.
         */
        private boolean mHasBatch = false;
        /**
         * While true, no batch timer is scheduled, and a flush comes only from MSG_VSYNC or a
         * create-body action.
         */
        private boolean mVsyncStatus = false;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BUFFER) {
                mActionPackages.add((ActionPackage) msg.obj);
                // Example: with vsync off, packages arriving at 0 ms and 2 ms share one MSG_BATCH
                // due at 4 ms; with vsync on, both wait for a flush.
                if (!mHasBatch && !mVsyncStatus) {
                    mHasBatch = true;
                    sendEmptyMessageDelayed(MSG_BATCH, BATCH_DELAY_MS);
                }
                mIsNeedLayout = true;

                // a create-body action flushes the buffered packages right away
                Object object = msg.obj;
                if (!(object instanceof ActionPackage)) {
                    return;
                }
                for (Action action : ((ActionPackage) object).actions) {
                    if (action instanceof FastDomAction) {
                        FastDomAction domAction = (FastDomAction) action;
                        // VDomActionApplier sends id 8 to applyCreateBody, so the body build is
                        // flushed at once; this package was already buffered above, so it goes out
                        // in that same flush.
                        if (domAction.action == 8) {
                            sendRenderActions();
                        }
                    }
                }
            } else if (msg.what == MSG_BATCH || msg.what == MSG_VSYNC) {
                sendRenderActions();
            } else if (msg.what == MSG_VSYNC_STATUS) {
                mVsyncStatus = IntentUtils.cast(msg.obj, Boolean.class, true);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }

        /**
         * Copies the buffer and then clears it, so the main thread gets a list of its own.
         * mHasBatch is reset even when the buffer was empty, so the next package can schedule a
         * new timer.
         */
        private void sendRenderActions() {
            mIsNeedLayout = false;

            if (mActionPackages.size() > 0) {
                List<ActionPackage> actionPackages = new ArrayList<>(mActionPackages.size());
                actionPackages.addAll(mActionPackages);
                Message message = mConsumer.obtainMessage();
                message.what = ConsumerHandler.MSG_APPLY;
                message.obj = actionPackages;
                mConsumer.sendMessage(message);
                mActionPackages.clear();
            }

            mHasBatch = false;
        }
    }
}
