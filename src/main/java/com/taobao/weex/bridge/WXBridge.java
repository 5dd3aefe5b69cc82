/*
 * Routes calls from the script engine to the native side, either through a sandbox host proxy or,
 * when no host owns the sandbox, to the local WXBridgeManager, WXSDKManager and JSMonitor. It
 * keeps one HbsV8HostProxy per connected host pid and one owner pid, -1 when unowned. The
 * synchronized connect, disconnect, acquire and release methods keep activeHost matched to that
 * owner. The forwarding methods read the volatile activeHost without locking and pick the host
 * path whenever it is non-null. Buffer segments arrive through addSegment, keyed by session id,
 * and execJSBySandbox later merges them into WXJSObject arguments for the native execJS.
 */
package com.taobao.weex.bridge;

import android.os.IBinder;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hbs2.sandbox.ByteArrayContainer;
import com.huawei.hbs2.sandbox.BufferSegment;
import com.huawei.hbs2.sandbox.SegmentedData;
import com.huawei.hbs2.sandbox.HbsV8HostProxy;
import com.huawei.hbs2.sandbox.HbsV8Util;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.IWXBridge;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXBridge implements IWXBridge {
    public static final String TAG = "WXBridge";

    /**
     * -1 means no host owns the sandbox. It is set only by onHostAcquireSandbox and is reset by a
     * release or disconnect from the owner.
     */
    private volatile int activeHostPid = -1;
    /**
     * The proxy of the owning pid, or null. It is volatile so that unsynchronized forwarding
     * methods see changes made inside the synchronized ownership methods.
     */
    private volatile HbsV8HostProxy activeHost = null;
    /**
     * Holds one proxy per host pid. An entry is added on the first connect for that pid and
     * removed on disconnect.
     */
    private final Map<Integer, HbsV8HostProxy> hbsHostProxies = new ConcurrentHashMap<>();
    /**
     * Holds partly filled segment arrays keyed by session id. Both addSegment and execJSBySandbox
     * lock on this object itself.
     */
    private final LongSparseArray<BufferSegment[]> segments = new LongSparseArray<>();

    /**
     * Reads the owner without locking, so isOwnedBy(-1) returns true while no host owns the
     * sandbox.
     */
    public boolean isOwnedBy(int pid) {
        return activeHostPid == pid;
    }

    public synchronized void onHostConnected(int hostPid,@NonNull IBinder binder){
        WXLogUtils.i(TAG, "onHostConnected hostPid is " + hostPid);
        // A proxy is created only on the first connect for a pid, and it becomes activeHost at
        // that point only if the pid already owns the sandbox. A repeat connect reuses the same
        // proxy and only rebinds it.
        if (hbsHostProxies.get(hostPid) == null) {
            HbsV8HostProxy proxy = new HbsV8HostProxy();
            hbsHostProxies.put(hostPid, proxy);
            if (this.activeHostPid == hostPid) {
                activeHost = proxy;
            }
        }
        hbsHostProxies.get(hostPid).onHostConnected(binder);
    }

    public synchronized void onHostDisconnected(int hostPid){
        WXLogUtils.i(TAG, "onHostDisconnected hostPid is " + hostPid);
        if (hbsHostProxies.get(hostPid) == null) {
            WXLogUtils.e(TAG, "onHostDisconnected hbsHostProxies is null ");
            return;
        }
        // The proxy entry is dropped, and if this pid owns the sandbox, ownership is cleared too.
        hbsHostProxies.get(hostPid).onHostDisconnected();
        hbsHostProxies.remove(hostPid);
        if (this.activeHostPid == hostPid) {
            activeHost = null;
            this.activeHostPid = -1;
        }
    }

    /**
     * Succeeds when the sandbox is unowned or already owned by the caller. For example, with owner
     * 100, a request from pid 200 returns false and a repeat request from 100 returns true. If the
     * pid has not connected yet, activeHost stays null here and is filled in later by
     * onHostConnected's owner check.
     */
    public synchronized boolean onHostAcquireSandbox(int activeHostPid) {
        WXLogUtils.i(TAG, "onHostAcquireSandbox hostPid:" + activeHostPid + ", mActiveHostPid:" + this.activeHostPid);
        if (this.activeHostPid == -1) {
            this.activeHostPid = activeHostPid;
            activeHost = hbsHostProxies.get(activeHostPid);
            return true;
        }

        return this.activeHostPid == activeHostPid;
    }

    /**
     * Returns true when the caller was the owner and ownership is cleared. It also returns true
     * when nobody owned the sandbox. When another pid owns it, the result is false and ownership
     * is left unchanged.
     */
    public synchronized boolean onHostReleaseSandbox(int hostPid) {
        WXLogUtils.i(TAG, "onHostReleaseSandbox hostPid:" + hostPid + ", mActiveHostPid:" + activeHostPid);
        if (this.activeHostPid == hostPid) {
            activeHost = null;
            this.activeHostPid = -1;
            return true;
        }

        return this.activeHostPid == -1;
    }

    /**
     * Merges the buffered segments of the given id into arguments and forwards them to
     * {@link #execJS(String, String, String, WXJSObject[])}.
     */
    public int execJSBySandbox(String instanceId, String namespace, String functionName, long segmentId) {
        synchronized (segments) {
            BufferSegment[] data = segments.get(segmentId);
            // An unknown session id returns -1.
            if (data == null) {
                return -1;
            }
            SegmentedData segmentedData = new SegmentedData(data);
            // The entry is removed before merging, so each session id runs at most once, even when
            // the merge fails and -1 is returned.
            segments.remove(segmentId);
            WXJSObject[] args = (WXJSObject[]) segmentedData.mergeWithCreator(WXJSObject.CREATOR);
            if (args == null) {
                return -1;
            }
            // execJS runs while the segments lock is still held, so addSegment calls from other
            // threads wait until native execution returns.
            return execJS(instanceId, namespace, functionName, args);
        }
    }

    public int callNative(String instanceId, byte[] tasksByte, String callback) {
        // Null bytes return 1 without forwarding. If UTF-8 decoding fails, tasks stays null and is
        // still passed on.
        if (tasksByte == null) {
            return 1;
        }
        String tasks = null;
        try {
            tasks = new String(tasksByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e("WXBridge", "callNative UnsupportedEncodingException");
        }
        return callNative(instanceId, tasks, callback);
    }

    @Override
    public int callNative(String instanceId, String tasks, String callback) {
        Trace.beginSection("callNative: ", instanceId, tasks);
        int ret = 1;
        // On the host path the message is only sent, and the method returns the initial 1.
        if (activeHost != null) {
            activeHost.sendMessage(instanceId, tasks, callback);
        } else {
            WXSDKManager wxsdkManager = WXSDKManager.getInstance();
            if (wxsdkManager == null) {
                WXLogUtils.e("WXBridge", "callNative WXSdkManager instance Id is null");
                Trace.endSection();
                return -2;
            }
            WXSDKInstance instance = wxsdkManager.getSDKInstance(instanceId);
            if (instance == null) {
                WXLogUtils.e("WXBridge", "callNative the instance Id is null");
                Trace.endSection();
                return -2;
            }
            // The current time is passed as the creation time and then subtracted from the
            // current time below.
            long curFirstScreenCreateInstanceTime = System.currentTimeMillis();
            instance.firstScreenCreateInstanceTime(curFirstScreenCreateInstanceTime);
            try {
                WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
                if (bridgeManager != null) {
                    // ret stays 1 when the manager is null or throws. A result of -1 is only
                    // logged and is still returned.
                    ret = bridgeManager.callNative(instanceId, tasks, callback);
                }
            } catch (Throwable e) {
                if (WXEnvironment.isApkDebugable()) {
                    WXLogUtils.e("WXBridge", "callNative throw exception");
                }
            }
            instance.callNativeTime(System.currentTimeMillis() - curFirstScreenCreateInstanceTime);
            if (ret == -1) {
                WXLogUtils.w(TAG, "callNative, destroyInstance :" + instanceId
                             + " JSF must stop callNative");
            }
        }
        Trace.endSection();
        return ret;
    }

    public int callAddElement(String instanceId, String ref, byte[] domStrByte, String index, String ext) {
        // Null bytes return 1. A failed decode forwards a null dom string.
        if (domStrByte == null) {
            return 1;
        }
        String domStr = null;
        try {
            domStr = new String(domStrByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "[WXBridge] callAddElement UnsupportedEncodingException");
        }
        return callAddElement(instanceId, ref, domStr, index, ext);
    }

    @Override
    public int callAddElement(String instanceId, String ref, String dom, String index, String ext) {
        Trace.beginSection("callAddElement: ", instanceId, dom);
        int ret = 1;
        if (activeHost != null) {
            // With an owning host, the element call is handed to the proxy and 1 is returned.
            activeHost.registerHandler(instanceId, ref, dom, index, ext);
        } else {
            // The start time is taken before the instance lookup. A missing instance skips the
            // timing calls but the element is still forwarded.
            final long start = System.currentTimeMillis();
            WXSDKManager wxsdkManager = WXSDKManager.getInstance();
            if (wxsdkManager == null) {
                WXLogUtils.e(TAG, "callAddElement WXSdkManager instance Id is null");
                return -2;
            }
            WXSDKInstance instance = wxsdkManager.getSDKInstance(instanceId);
            if (instance != null) {
                instance.firstScreenCreateInstanceTime(start);
            }
            try {
                if (WXBridgeManager.getInstance() != null) {
                    ret = WXBridgeManager.getInstance().callAddElement(instanceId, ref, dom, index, ext);
                }
            } catch (Throwable e) {
                WXLogUtils.e(TAG, "callNative throw error");
            }
            if (instance != null) {
                instance.callNativeTime(System.currentTimeMillis() - start);
            }
            if (ret == -1) {
                WXLogUtils.w(TAG, "callAddElement, destroyInstance :" + instanceId
                             + " JSF must stop callNative");
            }
        }
        Trace.endSection();
        return ret;
    }

    @Override
    public native int execJS(String instanceId, String namespace,
                             String function, WXJSObject[] args);

    @Override
    public native int execJSService(String script);

    @Override
    public void reportJSException(String instanceId, String func,
                                  String exception) {
        // With an owning host, the exception goes to the proxy. Otherwise it goes to the local
        // bridge manager, and the call is dropped if that manager is null.
        if (activeHost != null) {
            activeHost.dispatchEvent(instanceId, func, exception);
        } else {
            WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
            if (bridgeManager == null) {
                WXLogUtils.e(TAG, "reportJSException WXBridgeManager instance Id is null");
                return;
            }
            bridgeManager.reportJSException(instanceId, func, exception);
        }
    }

    @Override
    public native void takeHeapSnapshot(String filename);

    /**
     * Delegates with no extra data.
     */
    public Object callNativeModule(String instanceId, String module,
                                   String method, byte[] argsStrByte, byte[] optionsByte) {
        return callNativeModule(instanceId, module, method, argsStrByte, optionsByte, null);
    }

    @Override
    public Object callNativeModule(String instanceId, String module,
                                   String method, byte[] argsStrByte, byte[] optionsByte, Object[] extra) {
        if (activeHost != null) {
            // On the host path, the bytes are forwarded undecoded. extra is wrapped only when
            // present.
            ByteArrayContainer extraContainer = null;
            if (extra != null) {
                extraContainer = new ByteArrayContainer(extra);
            }
            return activeHost.evaluate(instanceId, module, method, argsStrByte, optionsByte, extraContainer);
        }
        String argsStr = null;
        JSONObject options = null;
        try {
            argsStr = new String(argsStrByte, "UTF-8");
            // options stays null when no option bytes are given.
            if (optionsByte != null) {
                options = JSON.parseObject(new String(optionsByte, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "callNativeModule UnsupportedEncodingException");
        }
        JSONArray args = JSON.parseArray(argsStr);
        // A null parse result is replaced by an empty array, so mergeExtraData and the module call
        // always receive an array.
        if (args == null) {
            args = new JSONArray();
        }
        SandboxExecutor.mergeExtraData(args, extra);
        Object parseResult = WXBridgeManager.getInstance().callNativeModule(instanceId, module, method, args, options);
        // The module result goes through the WXJSObject(Object) constructor, so for example a null
        // result becomes an empty STRING value.
        return new WXJSObject(parseResult);
    }

    @Override
    public void callNativeComponent(String instanceId, String componentName,
                                    String method, byte[] argsStrByte, byte[] optionsByte) {
        if (activeHost != null) {
            // The host receives the raw bytes. The local path below decodes them first.
            activeHost.sendData(instanceId, componentName, method, argsStrByte, optionsByte);
            return;
        }
        String argsStr = null;
        try {
            argsStr = new String(argsStrByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "callNativeComponent UnsupportedEncodingException");
        }
        // Unlike callNativeModule, args may stay null here.
        JSONArray args = JSON.parseArray(argsStr);
        if (WXBridgeManager.getInstance() != null) {
            WXBridgeManager.getInstance().callNativeComponent(instanceId, componentName, method, args, optionsByte);
        }
    }

    public void setTimeoutNative(String callbackId, String time) {
        // The callback id and delay string go unchanged to the host or to the local bridge
        // manager's setTimeout.
        if (activeHost != null) {
            activeHost.setValue(callbackId, time);
        } else {
            WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
            if (bridgeManager == null) {
                WXLogUtils.e(TAG, "setTimeoutNative WXBridgeManager instance Id is null");
                return;
            }
            bridgeManager.setTimeout(callbackId, time);
        }
    }

    @Override
    public native int getUsedHeapSize();

    public String getHeapSnapshotFileName() {
        // Returns the host proxy's name when a host owns the sandbox. Otherwise it returns the SDK
        // manager's file name, or null if no manager exists.
        if (activeHost != null) {
            return activeHost.getName();
        }
        WXSDKManager wxsdkManager = WXSDKManager.getInstance();
        if (wxsdkManager == null) {
            WXLogUtils.e(TAG, "getHeapSnapshotFileName WXSDKManager instance Id is null");
            return null;
        }
        return wxsdkManager.getHeapSnapshotFileName();
    }

    public void setJSFrmVersion(String jsFrmVersion) {
        // On the host path the string is passed to loadScript even when empty. Locally, an empty
        // or null version is ignored.
        if (activeHost != null) {
            activeHost.loadScript(jsFrmVersion);
        } else if (!TextUtils.isEmpty(jsFrmVersion)) {
            WXEnvironment.setJsLibSdkVersion(jsFrmVersion);
        }
    }

    public void jsFinished(String instanceId) {
        // With an owning host, the instance's handler is removed from the proxy. Otherwise local
        // tracking for that instance stops.
        if (activeHost != null) {
            activeHost.removeHandler(instanceId);
        } else if (JSMonitor.getInstance() != null) {
            JSMonitor.getInstance().stopTrack(instanceId);
        }
    }

    /**
     * Always goes to JSMonitor, whether or not a host owns the sandbox.
     */
    public void jsFinished() {
        if (JSMonitor.getInstance() != null) {
            JSMonitor.getInstance().stopTrack();
        }
    }

    /**
     * Locally this returns true only when JSMonitor is tracking this very instance. In that case
     * it reports an ANR with a null message turned into "", raises WX_ERR_JS_EXECUTE_ANR on the
     * instance in restriction mode, and stops tracking.
     */
    public boolean notifyExceptionalInstance(String instanceId, String errorMessage) {
        if (activeHost != null) {
            return activeHost.hasObject(instanceId, errorMessage);
        }
        if (JSMonitor.getInstance() != null && JSMonitor.getInstance().isCurrentInstanceId(instanceId)) {
            if (errorMessage == null) {
                errorMessage = "";
            }
            if (WXBridgeManager.getInstance() != null) {
                WXBridgeManager.getInstance().reportJSANR(instanceId, errorMessage);
            }
            if (WXSDKEngine.isRestrictionMode() && WXSDKManager.getInstance() != null) {
                WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
                if (instance != null) {
                    instance.onJSException(
                            WXErrorCode.WX_ERR_JS_EXECUTE_ANR.getErrorCode(), instance.getInstanceId(), errorMessage);
                }
            }
            JSMonitor.getInstance().stopTrack();
            return true;
        }

        return false;
    }

    /**
     * The first segment of a session sizes the array from its count, and later segments reuse that
     * array. With a count of 3, indexes 0 to 2 are stored, index 3 is logged and dropped, and a
     * repeated index overwrites the earlier segment.
     */
    public void addSegment(BufferSegment segment) {
        synchronized (segments) {
            long sessionId = segment.getSessionId();
            BufferSegment[] data = segments.get(sessionId);
            if (data == null) {
                int segmentCount = segment.getSegmentCount();
                // A negative count drops the segment and stores nothing for the session.
                if (segmentCount < 0) {
                    WXLogUtils.e(TAG, "addSegment: invalid segment count " + segmentCount);
                    return;
                }
                data = new BufferSegment[segmentCount];
            }
            // The array is registered before the index check, so a session with an out-of-range
            // first segment still gets an empty array.
            segments.put(sessionId, data);
            int index = segment.getIndex();
            if (index < 0 || index >= data.length) {
                WXLogUtils.e(TAG, "addSegment:ArrayIndexOutOfBoundsException: index " + index
                        + ", length " + data.length);
                return;
            }
            data[index] = segment;
        }
    }

    @Override
    public native boolean initFramework(String assetsPath, WXParams params);

    @Override
    public native void forceMinorGC();

    @Override
    public native void forceMajorGC();

    @Override
    public native boolean destroyFramework();

    @Override
    public native void terminateJS(String s);

    @Override
    public native boolean notifyDateTimeConfigurationChange();

}
