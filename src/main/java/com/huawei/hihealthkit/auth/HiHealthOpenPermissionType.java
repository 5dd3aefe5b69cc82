/*
 * Holds int permission codes for health data reads and writes, user profile reads and device
 * reads, writes and control. The constants are ordered by name rather than by value, and their
 * values are spread across several unrelated ranges rather than forming one contiguous sequence. A
 * code is passed as a bare int, so nothing in the type itself stops an unrelated integer from
 * being used in its place.
 */
package com.huawei.hihealthkit.auth;

public class HiHealthOpenPermissionType {
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_BLOODPRESSURE = 10002;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_BLOODSUGAR = 10001;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_LAST_OXYGEN_SATURATION = 47204;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_POINT_BODY_THERMOMETER = 2104;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_POINT_CALORIES_SUM = 40003;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_POINT_DISTANCE_SUM = 40004;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_POINT_INTENSITY = 47101;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_POINT_STEP_SUM = 40002;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_REAL_TIME_SPORT = 101003;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_CORE_SLEEP = 10007;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_HEART = 10008;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_RIDE_METADATA = 30007;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_RUN_METADATA = 30006;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_SLEEP = 44000;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_WALK_METADATA = 30005;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_SET_WEIGHT = 10006;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_STAT_AVG_OXYGEN_SATURATION = 47203;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_STAT_MAX_OXYGEN_SATURATION = 47201;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_STAT_MIN_OXYGEN_SATURATION = 47202;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DATA_STRESS = 2034;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DEVICE_DATA = 101202;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_DEVICE_INFORMATION = 101201;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_ECG = 31001;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_REALTIME_HEARTRATE = 50001;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_USER_PROFILE_FEATURE = 101002;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_READ_USER_PROFILE_INFORMATION = 101001;
    /**
     * Five write codes reuse the value of the matching read code: blood pressure 10002, blood
     * sugar 10001, weight 10006, device data 101202 and ECG 31001. An int alone therefore cannot
     * say whether read or write access is meant, so the direction has to be carried separately. A
     * switch listing both the read and write constant of such a pair fails to compile because of
     * duplicate case labels.
     */
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DATA_BLOODPRESSURE = 10002;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DATA_BLOODSUGAR = 10001;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DATA_SET_WEIGHT = 10006;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DEVICE_ADVANCED_CONTROL = 101204;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DEVICE_BASIC_CONTROL = 101203;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_DEVICE_DATA = 101202;
    public static final int HEALTH_OPEN_PERMISSION_TYPE_WRITE_ECG = 31001;

    /**
     * A private constructor keeps the class from being instantiated, so it serves only as a
     * namespace for the constants.
     */
    private HiHealthOpenPermissionType() {
    }
}
