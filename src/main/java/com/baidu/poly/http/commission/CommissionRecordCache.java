/*
 * Keeps commission records as one JSON array in a file under the app's files directory and uploads
 * that array in a batch. saveData stamps a record, reads the stored array, appends to it, trims it
 * to 100 entries and writes it back. uploadLocalData reads the array on a pool thread and passes
 * it to the batch upload. Because reading deletes the file, every path that wants the records kept
 * must write them back afterwards.
 */
package com.baidu.poly.http.commission;

import com.baidu.poly.app.PolyAppRunTime;
import com.baidu.poly.http.api.NetWorkApiKt;
import com.baidu.poly.settle.SettleResultListener;
import com.baidu.poly.thread.ThreadPoolUtil;
import com.baidu.poly.util.IOUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佣金记录的本地缓存
 */
public class CommissionRecordCache {

    private static final String FILE_NAME = "poly_cashier_commission_record_cache.json";

    private static final String KEY_OPPERATETIME = "operateTime";

    public static void saveData(JSONObject data) {
        if (data == null) {
            return;
        }

        try {
            // The stamp is whole seconds as a string: 12345678 ms becomes "12345". If put throws,
            // the record is still stored without a stamp.
            data.put(KEY_OPPERATETIME, String.valueOf(System.currentTimeMillis() / 1000));
        } catch (JSONException ex) {
        }

        // getLocalData deletes the file once it parses, so the saveDataToLocal call at the end is
        // what puts the records back on disk.
        JSONArray oldData = getLocalData();
        if (oldData == null) {
            oldData = new JSONArray();
        }
        oldData.put(data);
        //缓存最大容量100条，超过清理最老的一条
        if (oldData.length() > 100) {
            // After the put, a full cache holds 101 entries; removing index 0 drops the entry
            // added earliest and leaves 100.
            oldData.remove(0);
        }
        saveDataToLocal(oldData);
    }

    // 读取缓存文件，解析成功后删除该文件
    private static synchronized JSONArray getLocalData() {
        File jsonFile = new File(PolyAppRunTime.getAppContext()
                .getFilesDir(), FILE_NAME);
        if (!jsonFile.exists()) {
            return null;
        }
        JSONArray arrayData = null;
        try {
            arrayData = new JSONArray(IOUtil.fileToString(jsonFile));
        } catch (JSONException e) {
            // arrayData is still null here, so an unparsable file is left in place and saveData
            // starts a new array that overwrites it.
            return arrayData;
        }
        jsonFile.delete();
        return arrayData;
    }

    private static synchronized void saveDataToLocal(JSONArray data) {
        // An empty or null array writes nothing.
        if (data == null || data.length() == 0) {
            return;
        }

        File jsonFile = new File(PolyAppRunTime.getAppContext()
                .getFilesDir(), FILE_NAME);
        String jsonString = data.toString();

        IOUtil.stringToFile(jsonString, jsonFile);
    }

    public static void uploadLocalData(final SettleResultListener listener) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Null means there is no file or it failed to parse; then the listener is not
                // called at all.
                final JSONArray localData = getLocalData();
                if (localData == null) {
                    return;
                }

                NetWorkApiKt.uploadCommissionRecordBatch(localData,
                        new SettleResultListener() {
                            @Override
                            public void onResult(int result, String message) {
                                if (listener != null) {
                                    listener.onResult(result, message);
                                }

                                // Only result 1 writes the batch back to disk for a later attempt;
                                // any other result leaves the file deleted, dropping the records.
                                if (result == 1) {
                                    saveDataToLocal(localData);
                                }

                            }
                        });
            }
        });
    }
}
