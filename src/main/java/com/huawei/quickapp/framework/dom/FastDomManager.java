/*
 * Keeps one virtual DOM per registered quick-app instance and applies batched DOM and component
 * actions to it on the Android main thread. Callers hand ActionPackages to enqueueRenderAction,
 * which parses each DOM action's JSON payload, queues the package and posts a message to a
 * main-looper handler. RenderHandler then drains the whole queue through applyAction. Each
 * instance id maps to a RenderContext holding the instance and its VDocument in a concurrent map,
 * so registration and lookup can happen on other threads while the main thread applies actions.
 * DOM actions go to VDomActionApplier, and component actions call a method on the component found
 * by ref.
 */
package com.huawei.quickapp.framework.dom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAThread;
import com.huawei.quickapp.framework.dom.action.Action;
import com.huawei.quickapp.framework.dom.action.ActionPackage;
import com.huawei.quickapp.framework.dom.action.Actions;
import com.huawei.quickapp.framework.dom.action.FastComponentAction;
import com.huawei.quickapp.framework.dom.action.FastDomAction;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.RootComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fast 引擎DOM管理方式
 *
 */
public class FastDomManager {

    private final static String TAG = "FastDomManager";

    /**
     * Static, so every FastDomManager shares one main-thread handler, and each constructor
     * replaces it with one bound to its own RenderHandler.
     */
    private static Handler mRenderHandler;
    private final VDomActionApplier mDomChangeApplier = new VDomActionApplier();

    /**
     * Filled from any thread by enqueueRenderAction and drained on the main thread by
     * dequeueRenderAction.
     */
    private final ConcurrentLinkedQueue<ActionPackage> mRenderActionPackagesBuffer;
    /**
     * Keyed by instance id, so each id has at most one RenderContext.
     */
    private final Map<String, RenderContext> mRegisters = new ConcurrentHashMap<String, RenderContext>();
    /**
     * Id of the entry instance, set by registerAppInstance and cleared by removeAppInstance.
     */
    private String mAppInstanceId;
    private HandlerThread mDomThread;

    public class RenderHandler implements Handler.Callback {

        private static final int MSG_QUEUE = 1;

        private RenderHandler() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUEUE:
                    dequeueRenderAction();
                default:
                    break;
            }
            return true;
        }
    }

    public FastDomManager() {
        mRenderActionPackagesBuffer = new ConcurrentLinkedQueue<ActionPackage>();
        createUIHandler(new RenderHandler());
        mDomThread = new HandlerThread("FastDomThread");
        mDomThread.start();
    }

    private static void createUIHandler(Handler.Callback callback) {
        mRenderHandler = new Handler(Looper.getMainLooper(), callback);
    }

    private void dequeueRenderAction() {
        if (mRenderActionPackagesBuffer.size() > 0) {
            ActionPackage actionPackage = null;
            // Polls until the queue is empty, so one message applies every package queued so far;
            // messages posted for those packages later find the queue empty.
            while ((actionPackage = mRenderActionPackagesBuffer.poll()) != null) {
                applyAction(actionPackage);
            }
        }
    }

    public void applyAction(ActionPackage actionPackage) {
        if (actionPackage == null) {
            return;
        }
        RenderContext rc = getRenderContext(actionPackage.instanceId);
        // Packages for an unknown or already removed id are dropped whole.
        if (rc == null) {
            // invalid instance id
            return;
        }

        QASDKInstance instance = rc.instance;

        for (Action action : actionPackage.actions) {
            if (action instanceof FastDomAction) {
                FastDomAction domAction = (FastDomAction) action;
                // Each DOM action is applied on its own, and an exception from one is swallowed so
                // the rest of the package still runs.
                try {
                    mDomChangeApplier.applyChangeAction(instance, rc.document, domAction);
                } catch (Exception e) {
                    // a failing action is skipped
                }
                continue;
            } else if (action instanceof FastComponentAction) {
                FastComponentAction componentAction = (FastComponentAction) action;
                // A component action needs both the element found by ref and its component; if
                // either is missing, the call is skipped.
                VElement el = rc.document.getElementByRef(componentAction.ref);
                if (el != null) {
                    QAComponent cmp = el.getComponent();
                    if (cmp != null) {
                        cmp.invoke(componentAction.method, componentAction.args);
                    }
                }
                continue;
            }
            // unsupported actions are skipped
        }
    }

    /**
     * After the registrations are cleared, queued packages that still run are dropped by
     * applyAction because their ids no longer resolve.
     */
    public void destroy() {
        mRegisters.clear();
        mDomThread.quit();
    }

    public void enqueueRenderAction(ActionPackage actionPackage) {
        // Parsing runs on the calling thread before queuing. An empty dom string skips parsing,
        // and a JSONException is swallowed, so the package is queued either way.
        for (Action action : actionPackage.actions) {
            if (action instanceof FastDomAction) {
                FastDomAction domAction = (FastDomAction) action;
                try {
                    if (!TextUtils.isEmpty(domAction.dom)) {
                        JSONObject json = JSON.parseObject(domAction.dom);
                        Actions.parseFromJson(json, (FastDomAction) action);
                    }
                } catch (JSONException e) {
                    // invalid dom json is left unparsed
                }
            }
        }

        mRenderActionPackagesBuffer.offer(actionPackage);
        // 使用异步进行渲染
        Message msg = Message.obtain(mRenderHandler, RenderHandler.MSG_QUEUE);
        // Posted at the front of the main queue so rendering runs ahead of other pending
        // main-thread messages.
        mRenderHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * 获取全部实例
     *
     * @return 实例集合
     */
    public List<QASDKInstance> getAllInstances() {
        // Returns null, not an empty list, when nothing is registered.
        List<QASDKInstance> list = null;
        if (!mRegisters.isEmpty()) {
            list = new ArrayList<>();
            Collection<RenderContext> collection = mRegisters.values();
            Iterator<RenderContext> iterator = collection.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().instance);
            }
        }
        return list;
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public QASDKInstance getInstance(String instanceId) {
        RenderContext rc = mRegisters.get(instanceId);
        return rc != null ? rc.instance : null;
    }

    public RenderContext getRenderContext(String instanceId) {
        return mRegisters.get(instanceId);
    }

    public void postAction(ActionPackage actions) {
        enqueueRenderAction(actions);
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        // Runs inline only when HostUtil.isSystemType() is false, the delay is zero and the caller
        // is already on the main thread; otherwise the runnable is wrapped by QAThread.secure and
        // posted to the main handler with the delay.
        if (!HostUtil.isSystemType() && delayMillis == 0L && (Looper.myLooper() == Looper.getMainLooper())) {
            runnable.run();
        } else {
            mRenderHandler.postDelayed(QAThread.secure(runnable), delayMillis);
        }
    }

    /**
     * 程序入口实例注册
     *
     * @param instance SDK实例对象
     */
    public void registerAppInstance(QASDKInstance instance) {
        mAppInstanceId = instance.getInstanceId();
        registerInstance(instance);
    }

    /**
     * 注册一个独立的实例
     *
     * @param instance 实例对象
     */
    public void registerInstance(QASDKInstance instance) {
        // Registering the same id again replaces its context, giving the instance a fresh empty
        // document.
        mRegisters.put(instance.getInstanceId(), new RenderContext(instance));
    }

    /**
     * 移除程序入口实例
     */
    public void removeAppInstance() {
        // Does nothing when no entry instance is recorded.
        if (!TextUtils.isEmpty(mAppInstanceId)) {
            removeInstance(mAppInstanceId);
            mAppInstanceId = null;
        }
    }

    /**
     * 移除一个实例
     *
     * @param instanceId 实例id
     */
    public void removeInstance(String instanceId) {
        RenderContext rc = mRegisters.remove(instanceId);
        if (rc != null) {
            // The document is destroyed before its reference is dropped; packages still queued for
            // this id are then skipped by applyAction.
            rc.instance = null;
            rc.document.destroy();
            rc.document = null;
        }
    }

    public void sendPreCreateBodyAction(String instanceId) {
        FastDomAction action = new FastDomAction();
        // Action id 13 makes VDomActionApplier create the document root view and the body element
        // before any body content arrives.
        action.action = 13;
        ActionPackage ap = new ActionPackage(instanceId);
        ap.actions.add(action);
        enqueueRenderAction(ap);
    }

    /**
     * Per-instance state: the instance, and a VDocument whose root component has ref "-1", the
     * same value as VElement.REF_DOC.
     */
    public static class RenderContext {
        QASDKInstance instance;
        VDocument document;

        public RenderContext(QASDKInstance instance) {
            this.instance = instance;
            this.document = new VDocument(new RootComponent(instance, "-1", null));
        }

        public VDocument getDocument() {
            return document;
        }
    }


}
