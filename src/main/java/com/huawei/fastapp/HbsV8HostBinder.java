/*
 * Receives calls from a JavaScript engine over Binder and forwards them to QABridgeManager,
 * QASDKManager, QAEnvironment and JSMonitor on the host side. Payloads too large for one call
 * arrive in pieces through attachSegment, which files each HbsSegment into segmentsByUid under its
 * uid. The methods that take a uid then merge those pieces, drop the entry, and hand the merged
 * value to the matching direct method: callNative, callAddElement, callNativeComponent or
 * invokeModule. Every segment of a uid has to be attached before the call that consumes it, and
 * all access to the shared map is serialized by locking on the map itself.
 */
package com.huawei.fastapp;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hbs2.sandbox.HbsArrayBuffer;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSMonitor;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.taobao.weex.WXSDKInstance;

import java.io.UnsupportedEncodingException;

public class HbsV8HostBinder extends HbsV8Host.Stub {

  public static final String TAG = "HbsV8HostBinder";

  /**
   * Pending segments per uid, each array sized to the segment total and filled by ordinal. An
   * entry lives from its first attachSegment until a consuming call removes it, and every read or
   * write happens while holding this map's monitor.
   */
  public final LongSparseArray<HbsSegment[]> segmentsByUid = new LongSparseArray<>();
  @Override
  public void callAddElement(String processId, String pageId, String arguments, String args, String extras) {
        // Each exit path below calls Trace.endSection once to balance this beginSection, and the
        // early returns do so before returning.
        Trace.beginSection("callAddElement: ", processId, arguments);
        // The start time feeds both the first-screen timing and the elapsed time reported through
        // callNativeTime after the bridge call.
        long startTime = System.currentTimeMillis();
        QASDKManager sdkManager = QASDKManager.getInstance();
        if (sdkManager == null) {
            QALogUtils.e(TAG, "callAddElement, QASDKManager instance is null");
            Trace.endSection();
            return;
        }
            WXSDKInstance mCurrentWXSDKInstance = sdkManager.getSDKInstance(processId);
            if (mCurrentWXSDKInstance != null) {
                mCurrentWXSDKInstance.firstScreenCreateInstanceTime(startTime);
            }
            // Any Throwable from the bridge is logged and swallowed so it does not travel back
            // across Binder; the timing and trace end still run afterwards. If the bridge manager
            // is missing, the method returns before callNativeTime is recorded.
            try {
        QABridgeManager manager = QABridgeManager.getInstance();
        if (manager == null) {
        QALogUtils.e(TAG, "callAddElement, QABridgeManager instance is null");
        Trace.endSection();
        return;
        }
        manager.callAddElement(processId, pageId, arguments, args, extras);
            } catch (Throwable e) {
                QALogUtils.e(TAG, "callAddElement, throw error:" + e.getMessage());
            }
            if (mCurrentWXSDKInstance != null) {
                mCurrentWXSDKInstance.callNativeTime(System.currentTimeMillis() - startTime);
            }
            Trace.endSection();
    }

    @Override
    public void callNative(String key, String metaCompress, String maps) {
        Trace.beginSection("callNative: ", key,metaCompress);
        long startTime = System.currentTimeMillis();
        QASDKManager sdkManager = QASDKManager.getInstance();
        // The meta string arrives compressed and is decompressed first, so the bridge only sees
        // the expanded form.
        String meta = SandboxExecutor.decompress(metaCompress);
        if (sdkManager == null) {
            QALogUtils.e(TAG, "callNative, QASDKManager instance is null");
            Trace.endSection();
            return;
        }
        WXSDKInstance mCurrentWXSDKInstance = sdkManager.getSDKInstance(key);
        if (mCurrentWXSDKInstance != null) {
            mCurrentWXSDKInstance.firstScreenCreateInstanceTime(startTime);
        }
        try {
        QABridgeManager manager = QABridgeManager.getInstance();
        if (manager == null) {
        QALogUtils.e(TAG, "callNative, QABridgeManager instance is null");
        Trace.endSection();
        return;
        }
            manager.callNative(key, meta, maps);
        } catch (Throwable e) {
        QALogUtils.e(TAG, "callNative, throw exception:" + e.getMessage());
        }
        if (mCurrentWXSDKInstance != null) {
            mCurrentWXSDKInstance.callNativeTime(System.currentTimeMillis() - startTime);
        }
        Trace.endSection();
    }

    @Override
    public void callNativeComponent(String processId, String pageId, String arguments, byte[] args, byte[] extras) {
        try {
            // Args are decoded as UTF-8 JSON array text, while extras are forwarded as raw bytes.
            // Only the encoding exception is caught here, so a JSON parse failure propagates to
            // the caller.
            JSONArray quickJSONArray = JSON.parseArray(new String(args, "UTF-8"));
            QABridgeManager bm = QABridgeManager.getInstance();
            if (bm == null) {
                QALogUtils.e(TAG, "callNativeComponent, bm is null");
                return;
            }
            bm.callNativeComponent(processId, pageId, arguments, quickJSONArray, extras);
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "callNativeComponent:" + e.getMessage());
        }
    }

    @Override
    public void callNativeComponentSegment(String processId, String pageId, String arguments, long extraSegUid, byte[] uidSegment)
        throws RemoteException {
        // The merge and the forwarded callNativeComponent run while holding the lock, so a
        // concurrent attachSegment waits until the component call returns.
        synchronized (segmentsByUid) {
            final HbsSegment[] segments = segmentsByUid.get(extraSegUid);
            if (segments != null) {
                final SegmentMerger<byte[]> sd = new SegmentMerger<>(segments);
                // The entry is removed before merging, so a failed merge discards those segments
                // and a later call with the same uid finds nothing.
                segmentsByUid.remove(extraSegUid);
                final byte[] v = sd.getData();
                if (v == null) {
                    QALogUtils.e(TAG,
                            "[QABridge] callNativeComponentBySegmentId: Failed to merge the segments for uid "
                                    + extraSegUid);
                    return;
                }
                // The merged bytes become the component args, and uidSegment is passed through as
                // extras.
                callNativeComponent(processId, pageId, arguments, v, uidSegment);
            } else {
                QALogUtils.e(TAG, "[QABridge] callNativeComponentBySegmentId: No segments with uid " + extraSegUid);
            }
        }
    }

    @Override
    public void setJsVersion(String version) {
        // Null or empty versions are ignored, so an existing SDK version is kept.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        QAEnvironment.setJsLibSdkVersion(version);
    }

    @Override
    public String getHostInfo() {
        // Returns the heap snapshot file name from the SDK manager, or null when no manager
        // exists.
        QASDKManager manager = QASDKManager.getInstance();
        if (manager == null) {
            QALogUtils.e(TAG, "getHeapSnapshotFileName, QASDKManager instance is null");
            return null;
        }
        return manager.getHeapSnapshotFileName();
    }

    @Override
    public QAJSObject invokeModule(String processId, String pageId, String metaCompress, byte[] args, byte[] maps, HbsArrayBuffer extras) {
        final Object value;
        final QAJSObject result;

        QABridgeManager bm = QABridgeManager.getInstance();
        if (bm == null) {
            QALogUtils.e(TAG, "callNativeModule, bm is null");
            return null;
        }
        JSONArray quickJSONArray;
        String introduction;
        JSONObject options = null;
        try {
            // Args must be UTF-8 JSON array text. Maps is optional and, when present, is parsed as
            // a JSON object of options; otherwise options stays null.
            introduction = new String(args, "UTF-8");
            if (maps != null) {
                options = JSON.parseObject(new String(maps, "UTF-8"));
            }
            quickJSONArray = JSON.parseArray(introduction);
        } catch (UnsupportedEncodingException e) {
            QALogUtils.e(TAG, "callNativeModule:" + e.getMessage());
            return null;
        }

        // A null parse result becomes an empty array, so the buffer merge and the module call
        // always receive a list.
        if (quickJSONArray == null) {
            quickJSONArray = new JSONArray();
        }

        // Items of the array buffer are merged into the argument array before the module is
        // invoked.
        if (extras != null) {
            QALogUtils.e(TAG, "callNativeModule has arraybuffer");
            SandboxExecutor.mergeExtraData(quickJSONArray, extras.getItems());
        }
        value = bm.callNativeModule(processId, pageId, metaCompress, quickJSONArray, options);
        result = new QAJSObject(value);
            // An oversized result is not returned directly. It is pushed to the sandbox as a
            // buffer, and the caller receives a QAJSObject built from 6 and that buffer's id
            // instead.
            if (SandboxExecutor.isArgOversized(result)) {
                final long id = QABridgeManager.getInstance().sendBufferToSandbox(result);
        return new QAJSObject(6, Long.valueOf(id));
    }
        return result;
    }
    @Override
    public void attachSegment(HbsSegment segment) throws RemoteException {
        synchronized (segmentsByUid) {
            // The ordinal must lie in [0, total). With a total of 3, ordinals 0 to 2 are stored,
            // while 3 or -1 is rejected and logged.
            final long uid = segment.getUid();
            final int count = segment.getTotal();
            final int index = segment.getOrdinal();
            if (count <= 0 || index < 0 || index >= count) {
                QALogUtils.e(TAG, "addSegment: invalid segment index " + index + " of count " + count);
                return;
            }
            HbsSegment[] segments = segmentsByUid.get(uid);
            // The first segment seen for a uid allocates an array of its total. Later segments
            // with a different total are rejected, and a repeated ordinal overwrites the earlier
            // segment in that slot.
            if (segments == null) {
                segments = new HbsSegment[count];
                segmentsByUid.put(uid, segments);
            } else if (segments.length != count) {
                QALogUtils.e(TAG, "addSegment: segment count mismatch for uid " + uid);
                return;
            }
            segments[index] = segment;
        }
    }

    @Override
    public void attachFd(ParcelFileDescriptor pfd) throws RemoteException {
        // The descriptor is handed to the log writer.
        QALogUtils.onWriteCpLog(pfd);
    }

    @Override
    public QAJSObject invokeModuleSegment(String processId, String pageId, String metaCompress, byte[] args, byte[] maps, long internSegUid) {
        final HbsSegment[] segments;
        synchronized (segmentsByUid) {
            segments = segmentsByUid.get(internSegUid);
            // Segments for this uid are merged into an HbsArrayBuffer through its Parcelable
            // creator and used as invokeModule's extras. A missing uid or a failed merge yields
            // null.
            if (segments != null){
        SegmentMerger<HbsArrayBuffer> sd = new SegmentMerger<>(segments);
        segmentsByUid.remove(internSegUid);
        final HbsArrayBuffer internalArgs = sd.merge(HbsArrayBuffer.CREATOR);
            if (internalArgs == null) {
                QALogUtils.e(TAG,
                        "[QABridge] initFramework: Failed to merge the segments for uid " + internSegUid);
                return null;
            }
                // invokeModule runs while the segment lock is still held.
                return invokeModule(processId, pageId, metaCompress, args, maps, internalArgs);
            }else {
                QALogUtils.e(TAG, "[QABridge] initFramework: No segments with uid " + internSegUid);
            }
        }
        return null;
    }

    @Override
    public QAJSObject invokeModuleBuffer(String processId, String pageId, String metaCompress, long extraSegUid, byte[] maps, HbsArrayBuffer extras) throws RemoteException {
        synchronized (segmentsByUid) {
            final HbsSegment[] segments = segmentsByUid.get(extraSegUid);
            if (segments != null) {
                // The merged bytes replace args for invokeModule, while the extras buffer passed
                // in is forwarded unchanged.
                final SegmentMerger<byte[]> sd = new SegmentMerger<>(segments);
                segmentsByUid.remove(extraSegUid);
                final byte[] v = sd.getData();
                if (v == null) {
                    QALogUtils.e(TAG, "[QABridge] callNativeModuleBySegmentIdForArguments: Failed to merge the segments for uid " + extraSegUid);
                    return null;
                }
                return invokeModule(processId, pageId, metaCompress, v, maps, extras);
            } else {
                QALogUtils.e(TAG, "[QABridge] callNativeModuleBySegmentIdForArguments: No segments with uid " + extraSegUid);
            }
        }
        return null;
    }

    @Override
    public void addElementAt(String processId, String pageId, long internSegUid, String arguments, String args) throws RemoteException {
        synchronized (segmentsByUid) {
            final HbsSegment[] segments = segmentsByUid.get(internSegUid);
            if (segments != null) {
                // The merged string becomes callAddElement's arguments. This method's arguments
                // and args parameters shift into callAddElement's args and extras positions.
                final SegmentMerger<String> sd = new SegmentMerger<>(segments);
                segmentsByUid.remove(internSegUid);
                final String v = sd.getData();
                if (v == null) {
                    QALogUtils.e(TAG, "[QABridge] callAddElementBySegmentId: Failed to merge the segments for uid " + internSegUid);
                    return;
                }
                callAddElement(processId, pageId, v, arguments, args);
            } else {
                QALogUtils.e(TAG, "[QABridge] callAddElementBySegmentId: No segments with uid " + internSegUid);
            }
        }
    }
    @Override
    public void releaseSegment(String processId, long metaExtra, String maps) throws RemoteException {
        synchronized (segmentsByUid) {
            final HbsSegment[] segments = segmentsByUid.get(metaExtra);
            if (segments != null) {
                // The merged string is passed to callNative as its compressed meta, with processId
                // as the key, and callNative decompresses it.
                final SegmentMerger<String> sd = new SegmentMerger<>(segments);
                segmentsByUid.remove(metaExtra);
                final String v = sd.getData();
                if (v == null) {
                    QALogUtils.e(TAG, "[QABridge] callNativeBySegmentId: Failed to merge the segments for uid " + metaExtra);
                    return;
                }
                callNative(processId, v, maps);
            } else {
                QALogUtils.e(TAG, "[QABridge] callNativeBySegmentId: No segments with uid " + metaExtra);
            }
        }
    }

    @Override
    public boolean reportStackTrace(String instanceId, String value) {
        // Returns true only when the instance id is the one JSMonitor is currently tracking. A
        // null id, a missing monitor or a different instance yields false, and nothing is
        // reported.
        if (instanceId == null) {
            return false;
        }
        JSMonitor jsMonitor = JSMonitor.getInstance();
        if (!(jsMonitor != null && jsMonitor.isCurrentInstanceId(instanceId))) {
            return false;
        }
        // A null stack trace is reported as an empty string.
        if (value == null) {
            value = "";
        }
        if(QABridgeManager.getInstance() != null){
            QABridgeManager.getInstance().reportJSANR(instanceId, value);
        }
        // Tracking stops even when no bridge manager was available to receive the ANR report.
        jsMonitor.stopTrack(instanceId);
        return true;
    }

    @Override
    public void reportJSException(String appInstanceId, String type, String value) {
        QABridgeManager manager = QABridgeManager.getInstance();
        // Without a bridge manager, the exception is dropped without logging.
        if (manager != null) {
            manager.reportJSException(appInstanceId, type, value);
        }
    }

    @Override
    public void invokeCallback(String instanceId, String functionId, String args) {

        QABridgeManager bm = QABridgeManager.getInstance();
        if (bm == null) {
            QALogUtils.e(TAG, "setTimeoutNative, QABridgeManager instance is null");
            return;
        }
        // The request is forwarded to the bridge's setTimeout with the same instance id, function
        // id and args.
        bm.setTimeout(instanceId, functionId, args);
    }

    @Override
    public void destroyInstance(String instanceId) {
        // Only JSMonitor tracking for the instance is stopped here; entries in segmentsByUid are
        // left untouched.
        JSMonitor jsMonitor = JSMonitor.getInstance();
        if (jsMonitor != null) {
            jsMonitor.stopTrack(instanceId);
        }
    }
}
