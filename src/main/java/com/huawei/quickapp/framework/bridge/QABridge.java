/*
 * Carries calls between the JavaScript engine and the native side, routing each call one of two
 * ways. When a remote V8 host is active (activeHost non-null), the call is forwarded as-is to that
 * host's V8HostProxy. Otherwise byte payloads are decoded as UTF-8, parsed with fastjson and
 * dispatched locally through QABridgeManager, QASDKManager and JSMonitor. onHostConnected,
 * onHostAcquireSandbox, onHostReleaseSandbox and onHostDisconnected keep activeHostPid and
 * activeHost in step. addSegment collects chunked arguments by uid, and execJSBySandbox,
 * execJSBySandboxX and getBuffer merge and consume them under the same lock.
 */
package com.huawei.quickapp.framework.bridge;

import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.SandboxExecutor;
import com.huawei.fastapp.SegmentMerger;
import com.huawei.fastapp.V8HostProxy;
import com.huawei.hbs2.sandbox.HbsArrayBuffer;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.common.QAErrorCode;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.taobao.weex.WXSDKInstance;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * QABridge is responsible for communication between Java and JavaScript.
 */
public class QABridge implements IQABridge {
    public static final String TAG = "QABridge";

    /**
     * Holds -1 when no host owns the sandbox. It is volatile so threads see a pid change, but it
     * is written separately from activeHost, so the two are not updated as one atomic step.
     */
    private volatile int activeHostPid = -1;
    /**
     * When non-null, nearly every bridge call is forwarded to this proxy. When null, the call
     * takes the local JSON dispatch path.
     */
    private volatile V8HostProxy activeHost = null;

    /**
     * Holds one proxy per connected host pid. It is filled by onHostConnected and emptied by
     * onHostDisconnected, and the concurrent map lets those callbacks run without an external
     * lock.
     */
    private final Map<Integer, V8HostProxy> hbsHostProxies = new ConcurrentHashMap<>();

    /**
     * Maps a segment uid to a slot array indexed by ordinal. Every read or write of this map is
     * made while synchronized on the map itself.
     */
    private final LongSparseArray<HbsSegment[]> segments = new LongSparseArray<>();

    /**
     * add segment
     *
     * @param segement segment to store under its uid
     */
    public void addSegment(HbsSegment segement) {
        // This is the same lock the merge methods take, so adding a segment never interleaves with
        // a merge that removes the uid.
        synchronized (segments) {
            long uid = segement.getUid();
            // The first segment of a uid allocates an array of getTotal() slots. Later segments
            // get the existing array, so the array built as the default is discarded. Example:
            // with total 3, ordinals 0, 1 and 2 fill one shared three-slot array.
            HbsSegment[] segs = segments.get(uid, new HbsSegment[segement.getTotal()]);
            // get() does not store its default value, so the put is what registers a newly
            // allocated array. Putting an existing array again changes nothing.
            segments.put(uid, segs);
            try {
                // An ordinal outside 0..total-1 is logged and the segment is dropped, rather than
                // failing the caller.
                segs[segement.getOrdinal()] = segement;
            } catch (ArrayIndexOutOfBoundsException e) {
                QALogUtils.e(TAG, "addSegment:ArrayIndexOutOfBoundsException: " + e.getMessage());
            }
        }
    }

    /**
     * Decodes the UTF-8 dom bytes and forwards them to callAddElement.
     *
     * @param instanceId instanceId
     * @param ref        ref
     * @param domBytes   domBytes
     * @param index      index
     * @param callback   callback
     * @return 1 if domBytes is null, otherwise the result of callAddElement
     */
    public int callAddElement(String instanceId, String ref, byte[] domBytes, String index, String callback) {
        // A null payload returns 1 without reaching the String overload, which uses the same
        // default code.
        if (domBytes == null) {
            return 1;
        }
        String dom = null;
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch is not expected to
            // run. If it did, dom would stay null and still be forwarded.
            dom = new String(domBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "[QABridge] callAddElement UnsupportedEncodingException");
        }
        // The String overload makes the host-or-local routing decision.
        return callAddElement(instanceId, ref, dom, index, callback);
    }

    /**
     * Decodes the UTF-8 task bytes and forwards them to callNative.
     *
     * @param instanceId instanceId
     * @param tasks      tasks
     * @param callback   callback
     * @return 1 if tasks is null, otherwise the result of callNative
     */
    public int callNative(String instanceId, byte[] tasks, String callback) {
        // A null payload returns 1, matching the default code of the String overload.
        if (tasks == null) {
            return 1;
        }
        String tasksString = null;
        try {
            tasksString = new String(tasks, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "callNative UnsupportedEncodingException");
        }
        // The String overload makes the host-or-local routing decision and does the timing.
        return callNative(instanceId, tasksString, callback);
    }

    @Override
    public void callNativeComponent(String instanceId, String componentRef, String method, byte[] args, byte[] options) {
        // The host receives the raw args and options bytes. Only the local path decodes them.
        if (activeHost != null) {
            activeHost.callNativeComponent(instanceId, componentRef, method, args, options);
            return;
        }
        String argsString = null;
        try {
            argsString = new String(args, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "callNativeComponent UnsupportedEncodingException");
        }
        // Locally, args must be a JSON array. options are passed on still as bytes.
        JSONArray array = JSON.parseArray(argsString);
        // If the manager singleton is absent, the call is dropped without logging.
        if (QABridgeManager.getInstance() != null) {
            QABridgeManager.getInstance().callNativeComponent(instanceId, componentRef, method, array, options);
        }
    }

    /**
     * Calls a native module method without extra data.
     *
     * @param instanceId instanceId
     * @param module     module
     * @param method     method
     * @param argString  argString
     * @param optString  optString
     * @return the value returned by the module method
     */
    public Object callNativeModule(String instanceId, String module, String method, byte[] argString, byte[] optString) {
        // A null ownershared means no HbsArrayBuffer is built on the host path, and nothing is
        // merged into the args on the local path.
        return callNativeModule(instanceId, module, method, argString, optString, null);
    }

    /**
     * executeBySandBox
     *
     * @param instanceId      instanceId
     * @param namespace       namespace
     * @param function        function
     * @param argsSegmentUids argsSegmentUids
     * @return execute result, -1 if the arguments are not available
     */
    public int execJSBySandbox(String instanceId, String namespace, String function, long argsSegmentUids) {
        // Looks up, merges and removes the uid's segments in one locked step, so a uid's arguments
        // can run at most once. It returns -1 when the uid is unknown or the merge yields null.
        // The native execJS call runs while the lock is held, so concurrent addSegment calls wait
        // for it.
        synchronized (segments) {
            HbsSegment[] segs = segments.get(argsSegmentUids);
            if (segs != null) {
                SegmentMerger segdata = new SegmentMerger<>(segs);
                segments.remove(argsSegmentUids);
                // The merged Parcelable-style data is rebuilt with QAJSObject.CREATOR, and the
                // result is cast to the argument array execJS expects.
                QAJSObject[] array = (QAJSObject[]) segdata.merge(QAJSObject.CREATOR);
                if (array == null) {
                    return -1;
                } else {
                    return execJS(instanceId, namespace, function, array);
                }
            }
        }
        return -1;
    }

    /**
     * Same consume-and-merge sequence as execJSBySandbox, but it runs the arguments in the context
     * named by contextId through execJsX.
     */
    public int execJSBySandboxX(long contextId, String instanceId, String namespace, String function,
        long argsSegmentUids) {
        synchronized (segments) {
            HbsSegment[] segs = segments.get(argsSegmentUids);
            if (segs != null) {
                SegmentMerger segdata = new SegmentMerger<>(segs);
                segments.remove(argsSegmentUids);
                QAJSObject[] array = (QAJSObject[]) segdata.merge(QAJSObject.CREATOR);
                if (array == null) {
                    return -1;
                } else {
                    return execJsX(contextId, instanceId, namespace, function, array);
                }
            }
        }
        return -1;
    }

    /**
     * Consumes a uid's segments like the exec methods, but expects the merge to yield a single
     * QAJSObject. It returns null when the uid is unknown or nothing was merged.
     */
    public QAJSObject getBuffer(long argsSegmentUids) {
        synchronized (segments) {
            HbsSegment[] segs = segments.get(argsSegmentUids);
            if (segs != null) {
                SegmentMerger segdata = new SegmentMerger<>(segs);
                segments.remove(argsSegmentUids);
                QAJSObject object = (QAJSObject) segdata.merge(QAJSObject.CREATOR);
                if (object == null) {
                    return null;
                }
                return object;
            }
        }
        return null;
    }

    /**
     * With an active host, the host's info string is returned as the snapshot name. Otherwise the
     * name comes from QASDKManager, or null if that is missing.
     */
    public String getHeapSnapshotFileName() {
        if (activeHost != null) {
            return activeHost.getHostInfo();
        }
        QASDKManager instance = QASDKManager.getInstance();
        if (instance == null) {
            QALogUtils.e(TAG, "getHeapSnapshotFileName QASDKManager instance Id is null");
            return null;
        }
        return  instance.getHeapSnapshotFileName();
    }

    /**
     * True only for the pid currently holding the sandbox. With no owner, only -1 matches.
     */
    public boolean isOwnedBy(int hostPid) {
        return activeHostPid == hostPid;
    }

    /**
     * With a host, the host destroys the instance. Locally, only JSMonitor tracking for that
     * instance is stopped.
     */
    public void jsFinished(String instanceId) {
        if (activeHost != null) {
            activeHost.destroyInstance(instanceId);
        } else {
            if (JSMonitor.getInstance() != null) {
                JSMonitor.getInstance().stopTrack(instanceId);
            }
        }
    }

    /**
     * Locally, returns true only when JSMonitor is tracking this instanceId. It then reports an
     * ANR, also raises a JS exception with the ANR error code in restriction or QUICK_SPRITE mode,
     * and stops tracking. Any other case returns false.
     */
    public boolean notifyExceptionalInstance(final String instanceId, String stack) {
        if (activeHost != null) {
            return activeHost.reportStackTrace(instanceId, stack);
        }
        if (JSMonitor.getInstance() != null) {
            if (JSMonitor.getInstance().isCurrentInstanceId(instanceId)) {
                // A null stack becomes "" before it is passed to the reporters.
                if (stack == null) {
                    stack = "";
                }
                if (QABridgeManager.getInstance() != null) {
                    QABridgeManager.getInstance().reportJSANR(instanceId, stack);
                }
                if (QASDKEngine.isRestrictionMode() ||
                        QASDKEngine.getRunMode() == QASDKEngine.RunMode.QUICK_SPRITE) {
                    if (QASDKManager.getInstance() != null) {
                        WXSDKInstance wxsdkInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
                        if (wxsdkInstance != null) {
                            wxsdkInstance.onJSException(
                                    QAErrorCode.QA_ERR_JS_EXECUTE_ANR.getErrorCode(),
                                    wxsdkInstance.getInstanceId(),
                                    stack);
                        }
                    }
                }
                JSMonitor.getInstance().stopTrack();
                return true;
            }
        }
        return false;
    }

    /**
     * The first pid to ask claims the sandbox, and the same pid asking again also gets true.
     * Example: with pid 100 active, a request from 200 returns false and changes nothing.
     * activeHost may end up null if the pid never connected.
     */
    public boolean onHostAcquireSandbox(int hostPid) {
        QALogUtils.i(TAG, "onHostAcquireSandbox hostPid:" + hostPid + ", mActiveHostPid:" + activeHostPid);
        if (activeHostPid == -1) {
            activeHostPid = hostPid;
            activeHost = hbsHostProxies.get(hostPid);
            QALogUtils.setHbsV8HostProxy(activeHost);
            return true;
        }
        return activeHostPid == hostPid;
    }

    /**
     * A connecting host always becomes the active one, even if another pid held the sandbox; that
     * case is only logged. A fresh proxy replaces any earlier proxy for the same pid.
     */
    public void onHostConnected(int hostPid, @NonNull IBinder host) {
        QALogUtils.i(TAG, "onHostConnected hostPid is " + hostPid);
        if (hostPid != activeHostPid) {
            // a host other than the currently active one has connected
            Log.w(TAG, "onHostConnected: hostPid = " + hostPid + " activeHostPid = " + activeHostPid);
        }
        // create instance of V8HostProxy
        hbsHostProxies.put(hostPid, new V8HostProxy());
        // The proxy is published as active and handed to the logger before it receives the binder.
        // Calls arriving in between therefore reach a proxy that is not yet connected.
        activeHost = hbsHostProxies.get(hostPid);
        QALogUtils.setHbsV8HostProxy(activeHost);
        activeHostPid = hostPid;
        hbsHostProxies.get(hostPid).onHostConnected(host);
    }

    /**
     * A pid with no registered proxy is logged and ignored.
     */
    public void onHostDisconnected(int hostPid) {
        QALogUtils.i(TAG, "onHostDisconnected hostPid is " + hostPid);
        if (hbsHostProxies.get(hostPid) == null) {
            QALogUtils.e(TAG, "onHostDisconnected hbsHostProxies is null ");
            return;
        }
        // The proxy is told the host died before it is dropped from the map. If it was the active
        // host, the sandbox is released so another host can acquire it.
        hbsHostProxies.get(hostPid).onHostDied();
        hbsHostProxies.remove(hostPid);
        // Disconnecting a host that is not active leaves the current owner in place.
        if (activeHostPid == hostPid) {
            activeHost = null;
            QALogUtils.setHbsV8HostProxy(activeHost);
            activeHostPid = -1;
        }
    }

    /**
     * The owner releasing returns true and clears the active host. A non-owner gets false while
     * another pid is active, and gets true when nobody owns the sandbox.
     */
    public boolean onHostReleaseSandbox(int hostPid) {
        QALogUtils.i(TAG, "onHostReleaseSandbox hostPid:" + hostPid + ", mActiveHostPid:" + activeHostPid);
        if (activeHostPid == hostPid) {
            activeHost = null;
            QALogUtils.setHbsV8HostProxy(activeHost);
            activeHostPid = -1;
            return true;
        }
        return activeHostPid == -1;
    }

    @Override
    public void reportJSException(String instanceId, String func, String exception) {
        if (activeHost != null) {
            activeHost.reportJSException(instanceId, func, exception);
        } else {
            QABridgeManager instance = QABridgeManager.getInstance();
            if (instance == null) {
                QALogUtils.e(TAG, "reportJSException QABridgeManager instance Id is null");
                return;
            }
            instance.reportJSException(instanceId, func, exception);
        }
    }

    /**
     * setJSFrmVersion
     *
     * @param version version
     */
    public void setJSFrmVersion(String version) {
        // Locally, an empty or null version is ignored so it cannot overwrite the recorded JS
        // library version.
        if (activeHost != null) {
            activeHost.setJsVersion(version);
        } else {
            if (!TextUtils.isEmpty(version)) {
                QAEnvironment.setJsLibSdkVersion(version);
            }
        }
    }

    /**
     * setTimeout
     *
     * @param instanceId instanceId
     * @param callbackId callbackId
     * @param time       time
     */
    public void setTimeoutNative(String instanceId, String callbackId, String time) {
        // The host path delivers the timeout through invokeCallback, with the time string passed
        // as the callback data.
        if (activeHost != null) {
            activeHost.invokeCallback(instanceId, callbackId, time);
        } else {
            QABridgeManager instance = QABridgeManager.getInstance();
            if (instance == null) {
                QALogUtils.e(TAG, "setTimeoutNative QABridgeManager instance Id is null");
                return;
            }
            instance.setTimeout(instanceId, callbackId, time);
        }
    }

    /**
     * @param instanceId  instanceId
     * @param module      module
     * @param method      method
     * @param args        args
     * @param options     options
     * @param ownershared ownershared
     * @return native invokes model method. return model method value
     */
    @Override
    public Object callNativeModule(String instanceId, String module, String method, byte[] args, byte[] options,
        Object[] ownershared) {
        // On the host path, the shared objects travel wrapped in an HbsArrayBuffer and the args
        // stay undecoded bytes.
        if (activeHost != null) {
            HbsArrayBuffer ownsharedArrayBuffer = null;
            if (ownershared != null) {
                ownsharedArrayBuffer = new HbsArrayBuffer(ownershared);
            }
            return activeHost.invokeModule(instanceId, module, method, args, options, ownsharedArrayBuffer);
        }
        String argString = null;
        JSONObject options2 = null;
        try {
            argString = new String(args, "UTF-8");
            // options are optional. Without them the module receives a null options object.
            if (options != null) {
                options2 = JSON.parseObject(new String(options, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "callNativeModule UnsupportedEncodingException");
        }
        // A null parse result becomes an empty array so mergeExtraData and the module call always
        // get a list.
        JSONArray array = JSON.parseArray(argString);
        if (array == null) {
            array = new JSONArray();
        }
        // The ownershared objects are appended to the parsed args before dispatch.
        SandboxExecutor.mergeExtraData(array, ownershared);
        Object object = QABridgeManager.getInstance().callNativeModule(instanceId, module, method, array, options2);
        // The module's return value is wrapped so it can go back across the native boundary as a
        // QAJSObject.
        return new QAJSObject(object);
    }

    @Override
    public int callAddElement(String instanceId, String ref, String dom, String index, String callback) {
        // Opens a trace section that the method closes just before returning its code.
        Trace.beginSection("callAddElement: ", instanceId, dom);
        // 1 is the code returned on the host path and whenever the manager is absent or throws.
        int callAddElementCode = 1;
        if (activeHost != null) {
            activeHost.callAddElement(instanceId, ref, dom, index, callback);
        } else {
            // The start time feeds both the first-screen timestamp and the callNativeTime duration
            // below.
            long start = System.currentTimeMillis();
            WXSDKInstance mWXSDKInstance = null;
            QASDKManager instance = QASDKManager.getInstance();
            if (instance == null) {
                QALogUtils.e(TAG, "callAddElement QASdkManager instance Id is null");
                // -2 signals that the SDK manager itself is missing.
                return -2;
            }
            mWXSDKInstance = instance.getSDKInstance(instanceId);
            if (mWXSDKInstance != null) {
                mWXSDKInstance.firstScreenCreateInstanceTime(start);
            }
            try {
                if (QABridgeManager.getInstance() != null) {
                    // Any Throwable from the manager is swallowed, leaving the code at 1.
                    callAddElementCode = QABridgeManager.getInstance().callAddElement(instanceId, ref, dom, index, callback);
                }
            } catch (Throwable e) {
                // Prevent crash!
                QALogUtils.e(TAG, "callNative throw error");
            }
            if (mWXSDKInstance != null) {
                mWXSDKInstance.callNativeTime(System.currentTimeMillis() - start);
            }
            // -1 from the manager means the instance was destroyed. It is only logged here and
            // passed back to the JS framework.
            if (callAddElementCode == -1) {
                QALogUtils.w(TAG, "callAddElement, destroyInstance :" + instanceId + " JSF must stop callNative");
            }
        }
        Trace.endSection();
        return callAddElementCode;
    }

    @Override
    public int callNative(String instanceId, String tasks, String callback) {
        Trace.beginSection("callNative: ", instanceId, tasks);
        // Unlike callAddElement, a missing SDK instance also returns -2, and the trace section is
        // closed before each early return.
        int callNativeCode = 1;
        if (activeHost != null) {
            activeHost.callNative(instanceId, tasks, callback);
        } else {
            WXSDKInstance mWXSDKInstance = null;
            QASDKManager instance = QASDKManager.getInstance();
            if (instance == null) {
                QALogUtils.e(TAG, "callNative QASdkManager instance Id is null");
                Trace.endSection();
                return -2;
            }
            mWXSDKInstance = instance.getSDKInstance(instanceId);
            if (mWXSDKInstance == null) {
                QALogUtils.e(TAG, "callNative the instance Id is null");
                Trace.endSection();
                return -2;
            }
            // Timing starts only after both lookups succeed, so the measured duration covers just
            // the manager call.
            long start = System.currentTimeMillis();
            mWXSDKInstance.firstScreenCreateInstanceTime(start);
            try {
                QABridgeManager instance1 = QABridgeManager.getInstance();
                if (instance1 != null) {
                    callNativeCode = instance1.callNative(instanceId, tasks, callback);
                }
            } catch (Throwable e) {
                // Prevent crash!
                if (QAEnvironment.isApkDebugable())
                    QALogUtils.e(TAG, "callNative throw exception");
            }
            // The duration is recorded even when the manager threw.
            mWXSDKInstance.callNativeTime(System.currentTimeMillis() - start);
            if (callNativeCode == -1) {
                QALogUtils.w(TAG, "callNative, destroyInstance :" + instanceId + " JSF must stop callNative");
            }
        }
        Trace.endSection();
        return callNativeCode;
    }

    /**
     * Stops whatever instance JSMonitor is currently tracking, without checking for an active
     * host.
     */
    public void jsFinished() {
        if (JSMonitor.getInstance() != null) {
            JSMonitor.getInstance().stopTrack();
        }
    }

    /**
     * The native methods below are bound to a loaded native library. The X variants take an
     * explicit contextId instead of the default context.
     */
    @Override
    public native long createRuntime(boolean sdkContext);

    @Override
    public native long createRuntime2(boolean sdkContext, QAParams info);

    @Override
    public native long createContext();

    @Override
    public native long createContextX(long contextId);

    @Override
    public native void initGlobal(long contextId, QAParams info);

    @Override
    public native void initGlobal2(long contextId, QAParams info);

    @Override
    public native boolean notifyDateTimeConfigurationChange();

    @Override
    public native boolean notifyDateTimeConfigurationChangeX(long contextId);

    @Override
    public native Object executeScript(String script, long contextId);

    @Override
    public native boolean initFramework(boolean cutBridge, String framework, QAParams params);

    public native boolean initFrameworkSnapshot(QAParams params);

    @Override
    public native boolean initFrameworkX(long ctxId, String framework);

    public native boolean initRuntime();

    @Override
    public native boolean destroyFramework();

    @Override
    public native void releaseContext(long ctxId);

    @Override
    public native void releaseContextX(long ctxId);

    @Override
    public native void releaseRuntime(long ctxId);

    @Override
    public native int execJSService(String javascript);

    /**
     * execJSBySandbox calls this with the argument array merged from its segments.
     */
    @Override
    public native int execJS(String instanceId, String namespace, String function, QAJSObject[] array);

    @Override
    public native int execJsX(long contextId, String instanceId, String namespace, String function, QAJSObject[] array);

    @Override
    public native void forceMinorGC();

    @Override
    public native void forceMajorGC();

    @Override
    public native void forceMajorGCX(long contextId);

    @Override
    public native int getUsedHeapSize();

    @Override
    public native int getUsedHeapSizeX(long contextId);

    /**
     * takeHeapSnapshot
     *
     * @param fileName fileName
     */
    @Override
    public native void takeHeapSnapshot(String fileName);

    /**
     * terminate js
     *
     * @param instanceId instanceId
     */
    @Override
    public native void terminateJS(String instanceId);

    /**
     * register Modules
     *
     * @param contextId contextId
     * @param array     array
     * @return return success or not
     */
    @Override
    public native boolean registerModules(long contextId, QAJSObject[] array);

    /**
     * register Components
     *
     * @param contextId contextId
     * @param array     array
     * @return return register success or not
     */
    @Override
    public native boolean registerComponents(long contextId, QAJSObject[] array);
}
