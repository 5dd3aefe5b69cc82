/*
 * Turns Bluetooth LE scan callbacks into local broadcasts with the device-found action, sent
 * through LocalBroadcastHelper on the context given at construction. Both overridden callbacks
 * feed reportResults; a single result is wrapped in a one-element list after null or device-less
 * results are dropped. When PackageInfoUtils.isVersionAtLeast(1080) passes, one broadcast carries
 * the whole list under "scanResult". Otherwise each result gets its own broadcast, with extras
 * built by buildExtras. A null context means nothing is sent.
 */
package com.huawei.fastapp.api.module.bluetooth.listener;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PackageInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(21)
public class BLEScanCallback extends ScanCallback {

    public Context context;

    public BLEScanCallback(Context context) {
        this.context = context;
    }

    /**
     * Builds the per-device extras. A null result gives an empty Bundle, and a result without a
     * scan record carries only RSSI and device.
     */
    public final Bundle buildExtras(ScanResult scanResult) {
        Bundle bundle = new Bundle();
        if(scanResult != null) {
            // The RSSI int is narrowed to short for this extra. Typical values such as -60 fit
            // without loss.
            bundle.putShort("android.bluetooth.device.extra.RSSI", (short) scanResult.getRssi() );
            bundle.putParcelable("android.bluetooth.device.extra.DEVICE", scanResult.getDevice() );
            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord != null) {
                SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();
                if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                    // Only one manufacturer entry is kept: the value at the last index.
                    // SparseArray orders its keys ascending, so this is the entry with the highest
                    // manufacturer id.
                    bundle.putByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA", manufacturerSpecificData.valueAt(manufacturerSpecificData.size() - 1));
                }
                List<ParcelUuid> listUuids = scanRecord.getServiceUuids();
                if (listUuids != null) {
                    JSONArray serviceUuids = new JSONArray();
                    int listUuidsLen = listUuids.size();
                    // The UUID extra is added only for a non-empty list. Null UUIDs are skipped,
                    // so the array can end up shorter than the list.
                    if (listUuidsLen > 0) {
                        for (ParcelUuid parcelUuid : listUuids) {
                            if (parcelUuid != null) {
                                serviceUuids.add(parcelUuid.toString());
                            }
                        }
                        bundle.putSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS", serviceUuids);
                    }
                }
                JSONObject serviceData = new JSONObject();
                Map serviceDataMap = scanRecord.getServiceData();
                if (serviceDataMap != null && serviceDataMap.size() > 0) {
                    Set<Map.Entry> entries = serviceDataMap.entrySet();
                    for (Map.Entry entry: entries) {
                        ParcelUuid key = (ParcelUuid)entry.getKey();
                        byte[] value = (byte[])entry.getValue();
                        // Each raw byte[] is stored under its UUID string and written out in
                        // whatever form fastjson uses for byte arrays.
                        serviceData.put(key.toString(), value);
                    }
                }
                // The service-data extra is always present for a scan record; it is "{}" when the
                // record has no service data.
                bundle.putString("com.bluetooth.le.EXTRA_DEVICE_SERVICEDATA", serviceData.toJSONString());
                String localName = scanRecord.getDeviceName();
                // The local name may be null when the advertisement carries none.
                bundle.putString("com.bluetooth.le.EXTRA_DEVICE_LOCALNAME", localName);
            }
        }
        return bundle;
    }

    public final void reportResults(List<ScanResult> results) {
        if(context == null) {
            return;
        }
        if(results != null && results.size() > 0) {
            if (PackageInfoUtils.isVersionAtLeast(1080)){
                // Collections.copy needs a destination at least as long as the source, so the list
                // is pre-filled with results.size() nulls before the elements are copied. Copying
                // into an ArrayList also satisfies putParcelableArrayList.
                ArrayList<ScanResult> scanResults = new ArrayList<>(Arrays.asList(new ScanResult[results.size()]));
                Collections.copy(scanResults, results);
                Intent intent = new Intent("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND");
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("scanResult",scanResults);
                intent.putExtras(bundle);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }else {
                // Older path: one intent per result, so a batch of three results sends three
                // broadcasts.
                for(ScanResult result:results) {
                    Intent intent = new Intent("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND");
                    intent.putExtras( buildExtras( result ) );
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        // A null batch is dropped. An empty batch reaches reportResults but sends nothing.
        if(results == null) {
            return;
        }
        reportResults(results);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        if (result == null) {
            return;
        }
        // callbackType is not used. A result whose device is null is discarded without a
        // broadcast.
        List<ScanResult> results = new ArrayList<>();
        if(result.getDevice() == null) {
            return;
        }
        results.add(result);
        reportResults(results);
    }

}
