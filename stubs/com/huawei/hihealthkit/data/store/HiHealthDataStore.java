// Stand-in for the HiHealth kit's data store: the health service (the Health app and its wearables) is absent on
// this device, so every request is answered at once through its callback's error path (onError, onFailed) with
// SERVICE_ABSENT; a stop or an unregister is answered through onResult.
package com.huawei.hihealthkit.data.store;

import android.content.Context;

import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.data.HiHealthData;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class HiHealthDataStore {
    /** The code of every answer: the health service can't be reached. */
    public static final int SERVICE_ABSENT = 1;

    public static final String SERVICE_ABSENT_MESSAGE = "health service is not available";

    private HiHealthDataStore() {
    }

    /**
     * Answers at once on the caller's thread, before the request returns, unlike the kit, whose
     * answers come back later from the Health app's service; every ResultCallback request here
     * ends this way.
     */
    private static void absent(ResultCallback callback) {
        callback.onError(SERVICE_ABSENT, SERVICE_ABSENT_MESSAGE);
    }

    public static void getDeviceList(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void sendDeviceCommand(Context context, String commandOption, ResultCallback callback) {
        absent(callback);
    }

    public static void getHeight(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void getGender(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void getWeight(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void getBirthday(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void saveSample(Context context, HiHealthData data, ResultCallback callback) {
        absent(callback);
    }

    public static void saveSamples(Context context, List<HiHealthData> data, ResultCallback callback) {
        absent(callback);
    }

    public static void deleteSample(Context context, HiHealthData data, ResultCallback callback) {
        absent(callback);
    }

    public static void deleteSamples(Context context, List<HiHealthData> data, ResultCallback callback) {
        absent(callback);
    }

    public static void getCount(Context context, HiHealthDataQuery query, ResultCallback callback) {
        absent(callback);
    }

    public static void execQuery(Context context, HiHealthDataQuery query, int timeout, ResultCallback callback) {
        absent(callback);
    }

    public static void execQuery(Context context, HiHealthDataQuery query, int timeout, OutputStream detail,
        ResultCallback callback) {
        absent(callback);
    }

    public static void writeToWearable(Context context, String type, String description, InputStream data,
        ResultCallback callback) {
        absent(callback);
    }

    public static void readFromWearable(Context context, String type, String description, OutputStream data,
        ResultCallback callback) {
        absent(callback);
    }

    public static void pushMsgToWearable(Context context, String type, String message, ResultCallback callback) {
        absent(callback);
    }

    public static void startReadingAtrial(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void stopReadingAtrial(Context context, ResultCallback callback) {
        absent(callback);
    }

    public static void startReadingHeartRate(Context context, HiRealTimeListener listener) {
        listener.onFailed(SERVICE_ABSENT, SERVICE_ABSENT_MESSAGE);
    }

    /**
     * A stop answers through onResult, not onFailed, passing SERVICE_ABSENT (1) where the kit
     * passes its own result code.
     */
    public static void stopReadingHeartRate(Context context, HiRealTimeListener listener) {
        listener.onResult(SERVICE_ABSENT);
    }

    public static void startReadingRri(Context context, HiRealTimeListener listener) {
        listener.onFailed(SERVICE_ABSENT, SERVICE_ABSENT_MESSAGE);
    }

    public static void stopReadingRri(Context context, HiRealTimeListener listener) {
        listener.onResult(SERVICE_ABSENT);
    }

    /**
     * Registering is answered through onResult with SERVICE_ABSENT and never delivers sport data.
     */
    public static void registerSportData(Context context, HiSportDataCallback callback) {
        callback.onResult(SERVICE_ABSENT);
    }

    public static void unregisterSportData(Context context, HiSportDataCallback callback) {
        callback.onResult(SERVICE_ABSENT);
    }
}
