package com.huawei.fastapp;

/**
 * Health API method names as strings. Each value is the camelCase form of its constant name, so
 * renaming a constant does not change the string that is matched. The reading and real-time
 * methods come in start/stop pairs: heart rate, RRI, atrial and sport data. Each stop constant
 * should stay alongside its start when methods are added or removed, so callers can always end
 * what they started.
 */
public interface HealthApiMethods {
    /**
     * Constant for predict.
     */
    String PREDICT = "predict";

    /**
     * Constant for editPredict.
     */
    String EDIT_PREDICT = "editPredict";

    /**
     * Constant for init.
     */
    String INIT = "init";

    /**
     * Constant for requestAuthorization.
     */
    String REQUEST_AUTHORIZATION = "requestAuthorization";

    /**
     * Constant for getDataAuthStatus.
     */
    String GET_DATA_AUTH_STATUS = "getDataAuthStatus";

    /**
     * Constant for getGender.
     */
    String GET_GENDER = "getGender";

    /**
     * Constant for getBirthday.
     */
    String GET_BIRTHDAY = "getBirthday";

    /**
     * Constant for getHeight.
     */
    String GET_HEIGHT = "getHeight";

    /**
     * Constant for getWeight.
     */
    String GET_WEIGHT = "getWeight";

    /**
     * Constant for execQuery.
     */
    String EXEC_QUERY = "execQuery";

    /**
     * Constant for getCount.
     */
    String GET_COUNT = "getCount";

    /**
     * Constant for saveSample.
     */
    String SAVE_SAMPLE = "saveSample";

    /**
     * Constant for saveSamples.
     */
    String SAVE_SAMPLES = "saveSamples";

    /**
     * Constant for deleteSample.
     */
    String DELETE_SAMPLE = "deleteSample";

    /**
     * Constant for deleteSamples.
     */
    String DELETE_SAMPLES = "deleteSamples";

    /**
     * Constant for startReadingHeartRate.
     */
    String START_READING_HEART_RATE = "startReadingHeartRate";

    /**
     * Constant for stopReadingHeartRate.
     */
    String STOP_READING_HEART_RATE = "stopReadingHeartRate";

    /**
     * Constant for startReadingRri.
     */
    String START_READING_RRI = "startReadingRri";

    /**
     * Constant for stopReadingRri.
     */
    String STOP_READING_RRI = "stopReadingRri";

    /**
     * Constant for startRealTimeSportData.
     */
    String START_REAL_TIME_SPORT_DATA = "startRealTimeSportData";

    /**
     * Constant for stopRealTimeSportData.
     */
    String STOP_REAL_TIME_SPORT_DATA = "stopRealTimeSportData";

    /**
     * Constant for getDeviceList.
     */
    String GET_DEVICE_LIST = "getDeviceList";

    /**
     * Constant for startReadingAtrial.
     */
    String START_READING_ATRIAL = "startReadingAtrial";

    /**
     * Constant for stopReadingAtrial.
     */
    String STOP_READING_ATRIAL = "stopReadingAtrial";

    /**
     * Constant for sendDeviceCommand.
     */
    String SEND_DEVICE_COMMAND = "sendDeviceCommand";

    /**
     * Constant for writeToWearable.
     */
    String WRITE_TO_WEARABLE = "writeToWearable";

    /**
     * Constant for readFromWearable.
     */
    String READ_FROM_WEARABLE = "readFromWearable";

    /**
     * Constant for pushMsgToWearable.
     */
    String PUSH_MSG_TO_WEARABLE = "pushMsgToWearable";
}
